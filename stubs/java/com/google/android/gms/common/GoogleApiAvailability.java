// Stand-in for Google Play services' GoogleApiAvailability: the stand-in services run in this process, so they are always available.
package com.google.android.gms.common;

import android.app.Activity;

public final class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * The stand-in never reports an error the user could fix, so there is no dialog to show and
     * this returns false, as Play services does for an error that has no dialog.
     */
    public boolean showErrorDialogFragment(Activity activity, int errorCode, int requestCode) {
        return false;
    }
}
