// Stand-in for Google Maps' CameraUpdateFactory: camera changes worked out with Web Mercator (see Projection).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera) {
                return new CameraPosition(latLng, zoom);
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera) {
                return new CameraPosition(latLng, camera.zoom);
            }
        };
    }

    /**
     * Centres the bounds at the highest zoom at which they fit a box of width by height pixels
     * less the padding on each side.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera) {
                double west = bounds.southwest.longitude;
                double longitudeSpan = bounds.northeast.longitude - west;
                if (longitudeSpan < 0.0) {
                    // The bounds cross the 180th meridian.
                    longitudeSpan += 360.0;
                }
                double top = Projection.mercatorY(bounds.northeast.latitude);
                double bottom = Projection.mercatorY(bounds.southwest.latitude);
                LatLng center = new LatLng(Projection.latitudeAt((top + bottom) / 2.0), west + longitudeSpan / 2.0);
                double scale = Math.min(
                        (width - 2.0 * padding) / (longitudeSpan / 360.0 * Projection.worldSize(0f)),
                        (height - 2.0 * padding) / ((bottom - top) * Projection.worldSize(0f)));
                return new CameraPosition(center, (float) (Math.log(scale) / Math.log(2.0)));
            }
        };
    }

    /**
     * Moves the camera by the pixels on screen, right and down for positive values.
     */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera) {
                double size = Projection.worldSize(camera.zoom);
                double latitude = Projection.latitudeAt(Projection.mercatorY(camera.target.latitude) + yPixel / size);
                double longitude = camera.target.longitude + xPixel / size * 360.0;
                return new CameraPosition(new LatLng(latitude, longitude), camera.zoom);
            }
        };
    }
}
