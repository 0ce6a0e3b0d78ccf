// Stand-in for Firebase's FirebaseInstanceId: a random id and push token made on first use and kept in the app's preferences, so they last as long as the install.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public final class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final FirebaseApp app;
    private final SharedPreferences preferences;
    private final SecureRandom random = new SecureRandom();

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
        preferences = app.getApplicationContext().getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseInstanceId(app);
        }
        return instance;
    }

    public String getId() {
        return kept("id", 16);
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Task.forResult(new InstanceIdResult(getId() + ":" + kept("token", 96)));
    }

    /**
     * The value kept under the key, made of that many random bytes (URL-safe Base64) the first time.
     */
    private synchronized String kept(String key, int byteCount) {
        String value = preferences.getString(key, null);
        if (value == null) {
            byte[] bytes = new byte[byteCount];
            random.nextBytes(bytes);
            value = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            preferences.edit().putString(key, value).apply();
        }
        return value;
    }
}
