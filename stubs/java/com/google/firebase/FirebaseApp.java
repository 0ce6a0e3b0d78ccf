// Stand-in for Firebase's FirebaseApp: the default app of the process, working in the application's context.
package com.google.firebase;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

public final class FirebaseApp {
    private static FirebaseApp instance;

    private final Application application;

    private FirebaseApp(Application application) {
        this.application = application;
    }

    /**
     * The app of the process's application, which exists (as Firebase's own start does) before the
     * Application's onCreate runs.
     */
    public static synchronized FirebaseApp getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || instance.application != application) {
            instance = new FirebaseApp(application);
        }
        return instance;
    }

    public Context getApplicationContext() {
        return application;
    }
}
