/*
 * Holds a stop on a directions leg; name and both UTC times may be null.
 */
package com.garvivik.travel.network.data

import com.garvivik.travel.common.GeoLocation
import org.threeten.bp.Instant

data class RemoteDirectionsStop(
    val name: String?,
    val location: GeoLocation,
    val arrivalAtUtc: Instant?,
    val departureAtUtc: Instant?
)
