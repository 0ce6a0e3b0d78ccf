/*
 * Plain value pairing a trip's stops with the list of locations along its path.
 */
package com.garvivik.travel.network.data

import com.garvivik.travel.common.GeoLocation

data class RemoteVehicleTrip(
    val stops: List<RemoteVehicleTripStop>,
    val path: List<GeoLocation>
)
