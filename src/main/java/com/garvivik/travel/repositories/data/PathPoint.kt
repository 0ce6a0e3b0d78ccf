/*
 * A path point is a location with a millisecond offset and can be turned into a Maps LatLng.
 */
package com.garvivik.travel.repositories.data

import com.google.android.gms.maps.model.LatLng
import com.garvivik.travel.common.GeoLocation

data class PathPoint(val location: GeoLocation, val offsetMillis: Long) {
    fun toLatLng(): LatLng = LatLng(location.latitude, location.longitude)
}
