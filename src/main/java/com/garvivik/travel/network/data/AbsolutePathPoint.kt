package com.garvivik.travel.network.data

import com.garvivik.travel.common.GeoLocation
import org.threeten.bp.Instant

/**
 * A location paired with the absolute time it was measured at.
 */
data class AbsolutePathPoint(
        val location: GeoLocation,
        val timestampUtc: Instant
)
