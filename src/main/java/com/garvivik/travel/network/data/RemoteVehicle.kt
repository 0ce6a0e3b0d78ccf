/*
 * Plain value for a vehicle on a trip, with its route and a list of path points between UTC start
 * and end instants.
 */
package com.garvivik.travel.network.data

import org.threeten.bp.Instant

data class RemoteVehicle(
    val id: String,
    val tripHeadsign: String,
    val name: String,
    val type: String,
    val pathStartTimestampUtc: Instant,
    val pathEndTimestampUtc: Instant,
    val pathPoints: List<OffsetPathPoint>,
    val route: RemoteRoute
)
