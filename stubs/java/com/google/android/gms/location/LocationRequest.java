// Stand-in for Google Play services' LocationRequest: how often and how precisely locations are wanted.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority;
    private long interval;
    private long fastestInterval;

    private LocationRequest() {
    }

    /**
     * Fields start at zero here, while Play services defaults to a one-hour interval at balanced
     * power priority.
     */
    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    @Override
    public String toString() {
        return "LocationRequest[priority " + priority + ", interval " + interval + " ms, fastest " + fastestInterval + " ms]";
    }
}
