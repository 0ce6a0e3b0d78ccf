// Stand-in for Google Maps' Polyline: a line on the GoogleMap stand-in with what the map would draw; remove() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final Collection<Polyline> polylines;
    private final List<LatLng> points;
    private final int color;
    private final int jointType;
    private final List<PatternItem> pattern;

    /**
     * Made by GoogleMap.addPolyline, which keeps its polylines in the collection.
     */
    public Polyline(PolylineOptions options, Collection<Polyline> polylines) {
        this.polylines = polylines;
        points = new ArrayList<>(options.points);
        color = options.color;
        jointType = options.jointType;
        pattern = options.pattern;
    }

    public void remove() {
        polylines.remove(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }
}
