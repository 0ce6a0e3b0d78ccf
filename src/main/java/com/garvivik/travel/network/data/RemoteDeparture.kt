/*
 * Describes one departure: headsign, route, last stop, and scheduled plus optional updated
 * instant.
 */
package com.garvivik.travel.network.data

import org.threeten.bp.Instant

data class RemoteDeparture(
    val tripHeadsign: String,
    val route: RemoteRoute,
    val lastStopId: String,
    val lastStopName: String,
    val departureAtUtc: Instant,
    val updatedDepartureTimeUtc: Instant?
)
