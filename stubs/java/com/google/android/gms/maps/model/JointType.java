// Stand-in for Google Maps' JointType: how a polyline's segments meet.
package com.google.android.gms.maps.model;

public final class JointType {
    static final int DEFAULT = 0;
    public static final int ROUND = 2;

    private JointType() {
    }
}
