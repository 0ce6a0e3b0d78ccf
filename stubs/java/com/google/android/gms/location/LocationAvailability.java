// Stand-in for Google Play services' LocationAvailability: whether fused locations can be had now.
package com.google.android.gms.location;

public final class LocationAvailability {
    private final boolean locationAvailable;

    LocationAvailability(boolean locationAvailable) {
        this.locationAvailable = locationAvailable;
    }

    public boolean isLocationAvailable() {
        return locationAvailable;
    }
}
