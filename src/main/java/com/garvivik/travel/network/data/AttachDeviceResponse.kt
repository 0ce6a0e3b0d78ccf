package com.garvivik.travel.network.data

/**
 * Response body holding the device id the server gave the attached device.
 */
data class AttachDeviceResponse(
        val deviceId: String
)
