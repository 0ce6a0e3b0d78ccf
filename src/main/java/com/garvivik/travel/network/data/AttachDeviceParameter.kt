package com.garvivik.travel.network.data

/**
 * Request body attaching a device to an e-mail address; deviceId may be null.
 */
data class AttachDeviceParameter(
        val deviceId: String?,
        val email: String
)
