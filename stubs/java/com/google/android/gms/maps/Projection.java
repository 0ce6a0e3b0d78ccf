// Stand-in for Google Maps' Projection: Web Mercator with 256 px tiles at zoom 0, around the camera's target in the middle of the map view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private static final double TILE_SIZE = 256.0;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /**
     * A point's pixel on the map view, the nearer way round the world in longitude.
     */
    public Point toScreenLocation(LatLng location) {
        double size = worldSize(camera.zoom);
        double longitudeDelta = location.longitude - camera.target.longitude;
        longitudeDelta -= 360.0 * Math.floor((longitudeDelta + 180.0) / 360.0);
        double x = width / 2.0 + longitudeDelta / 360.0 * size;
        double y = height / 2.0 + (mercatorY(location.latitude) - mercatorY(camera.target.latitude)) * size;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    /**
     * The bounds of the map view; they cross the 180th meridian where the view does, and span
     * every longitude when the view is wider than the world.
     */
    public VisibleRegion getVisibleRegion() {
        double size = worldSize(camera.zoom);
        double centerY = mercatorY(camera.target.latitude);
        double south = latitudeAt(centerY + height / 2.0 / size);
        double north = latitudeAt(centerY - height / 2.0 / size);
        double halfSpan = width / 2.0 / size * 360.0;
        double west;
        double east;
        if (halfSpan >= 180.0) {
            west = -180.0;
            east = Math.nextDown(180.0);
        } else {
            west = camera.target.longitude - halfSpan;
            east = camera.target.longitude + halfSpan;
        }
        return new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }

    /**
     * The width and height of the world in pixels at the zoom.
     */
    static double worldSize(float zoom) {
        return TILE_SIZE * Math.pow(2.0, zoom);
    }

    /**
     * The latitude's height down the world, from 0 at the top (85.05 degrees north) to 1 at the bottom.
     */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI);
    }

    static double latitudeAt(double mercatorY) {
        return Math.toDegrees(2.0 * Math.atan(Math.exp((0.5 - mercatorY) * 2.0 * Math.PI)) - Math.PI / 2.0);
    }
}
