package com.garvivik.travel.network.data

/**
 * Request body pairing a device token with the path it moved along.
 */
data class DeviceMovementParameter(
        val deviceToken: String,
        val pathPoints: List<AbsolutePathPoint>
)
