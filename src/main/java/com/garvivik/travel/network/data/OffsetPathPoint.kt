/*
 * Pairs a geographic location with a time offset held in milliseconds.
 */
package com.garvivik.travel.network.data

import com.garvivik.travel.common.GeoLocation

data class OffsetPathPoint(
        val location: GeoLocation,
        val offsetMilliseconds: Long
)
