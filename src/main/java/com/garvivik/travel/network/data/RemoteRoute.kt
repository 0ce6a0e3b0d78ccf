/*
 * Plain value describing a route by id, short name, numeric vehicle type and color string.
 */
package com.garvivik.travel.network.data

data class RemoteRoute(
    val routeId: String,
    val shortName: String,
    val vehicleType: Int,
    val color: String
)
