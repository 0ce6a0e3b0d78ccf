/*
 * Bundles a platform string, a push token and a device id into one parameter object.
 */
package com.garvivik.travel.network.data

data class PushTokenParameter(
        val platform: String,
        val PushToken: String,
        val DeviceId: String
)
