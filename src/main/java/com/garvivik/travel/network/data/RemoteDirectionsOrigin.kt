/*
 * Holds an optional name, a location, a departure instant and optional bus data.
 */
package com.garvivik.travel.network.data

import com.garvivik.travel.common.GeoLocation
import org.threeten.bp.Instant

data class RemoteDirectionsOrigin(
    val name: String?,
    val location: GeoLocation,
    val departureAtUtc: Instant,
    val busData: RemoteDirectionsBusData?
)
