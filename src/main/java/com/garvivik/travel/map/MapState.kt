package com.garvivik.travel.map

import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker

/**
 * @property zoomLevel Zoom level of the visible map.
 * @property visibleBounds The bounds of the visible map in latitudes and longitudes.
 */
data class MapState(val zoomLevel: Float, private val visibleBounds: LatLngBounds) {

    /**
     * Uses LatLngBounds.contains, so bounds spanning the 180th meridian are handled.
     */
    fun isInVisibleBounds(marker: Marker): Boolean {
        return visibleBounds.contains(marker.position)
    }

}
