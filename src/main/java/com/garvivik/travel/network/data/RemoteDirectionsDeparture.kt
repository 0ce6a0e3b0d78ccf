/*
 * Pairs a trip headsign with its departure instant in UTC.
 */
package com.garvivik.travel.network.data

import org.threeten.bp.Instant

data class RemoteDirectionsDeparture(
    val tripHeadsign: String,
    val departureAtUtc: Instant
)
