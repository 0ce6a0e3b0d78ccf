/*
 * Holds a stop's id, name, location and the routes serving it.
 */
package com.garvivik.travel.network.data

import com.garvivik.travel.common.GeoLocation

data class RemoteBusStop(
    val id: String,
    val name: String,
    val location: GeoLocation,
    val routes: List<RemoteRoute>
)
