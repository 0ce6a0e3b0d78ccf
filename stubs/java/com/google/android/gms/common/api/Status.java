// Stand-in for Google Play services' Status: a status code and the intent that may resolve it.
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public final class Status implements Result {
    private final int statusCode;
    private final PendingIntent resolution;

    public Status(int statusCode, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public PendingIntent getResolution() {
        return resolution;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
