/*
 * Holds one directions leg from the network; stops and shape may be null.
 */
package com.garvivik.travel.network.data

import com.garvivik.travel.common.GeoLocation

data class RemoteDirectionsStep(
    val type: String,
    val origin: RemoteDirectionsOrigin,
    val destination: RemoteDirectionsDestination,
    val stops: List<RemoteDirectionsStop>?,
    val distance: Int,
    val shape: List<GeoLocation>?
) {
    /**
     * Case-insensitive, so "BIKE" also counts.
     */
    val isBike get() = type.equals("bike", true)
}
