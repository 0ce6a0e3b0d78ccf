// Stand-in for Google Maps' PatternItem: one element of a polyline's stroke pattern.
package com.google.android.gms.maps.model;

public abstract class PatternItem {
    PatternItem() {
    }
}
