/*
 * Groups a vehicle with a list of trip stops and a path of geographic points.
 */
package com.garvivik.travel.repositories.data

import com.garvivik.travel.common.GeoLocation

data class Trip(
    val vehicle: Vehicle,
    val stops: List<TripStop>,
    val path: List<GeoLocation>
)
