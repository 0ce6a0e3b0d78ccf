// Stand-in for Google Maps' Marker: a marker on the GoogleMap stand-in with the state the map would draw; remove() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> markers;
    private final float anchorU;
    private final float anchorV;
    private LatLng position;
    private float zIndex;
    private BitmapDescriptor icon;
    private float alpha = 1f;
    private boolean visible = true;
    private boolean flat;
    private float rotation;
    private Object tag;

    /**
     * Made by GoogleMap.addMarker, which keeps its markers in the collection.
     */
    public Marker(MarkerOptions options, Collection<Marker> markers) {
        this.markers = markers;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        position = options.position;
        zIndex = options.zIndex;
        icon = options.icon;
    }

    public void remove() {
        markers.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Like the other setters here, this only stores the value for the getter; unlike a Maps
     * Marker, nothing on a map is redrawn.
     */
    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isFlat() {
        return flat;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
