// Stand-in for Google Maps' Gap: a gap of some pixels in a polyline's stroke pattern.
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {
    private final float length;

    public Gap(float length) {
        this.length = length;
    }
}
