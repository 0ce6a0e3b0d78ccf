/*
 * Holds one trip stop: an optional id, a name, a location and a departure instant.
 */
package com.garvivik.travel.repositories.data

import com.garvivik.travel.common.GeoLocation
import org.threeten.bp.Instant

data class TripStop(
    val id: String?,
    val name: String,
    val location: GeoLocation,
    val departureTimeUtc: Instant
)
