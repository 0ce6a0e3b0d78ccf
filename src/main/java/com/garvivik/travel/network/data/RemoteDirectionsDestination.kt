/*
 * Holds an optional name, a location and an arrival instant in UTC.
 */
package com.garvivik.travel.network.data

import com.garvivik.travel.common.GeoLocation
import org.threeten.bp.Instant

data class RemoteDirectionsDestination(
    val name: String?,
    val location: GeoLocation,
    val arrivalAtUtc: Instant
)
