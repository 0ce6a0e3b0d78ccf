// Stand-in for RxLocation: Play services' location APIs (here their stand-ins) as RxJava streams.
package com.patloew.rxlocation;

import android.content.Context;

public final class RxLocation {
    private final FusedLocation fusedLocation;

    public RxLocation(Context context) {
        fusedLocation = new FusedLocation(context.getApplicationContext());
    }

    public FusedLocation location() {
        return fusedLocation;
    }
}
