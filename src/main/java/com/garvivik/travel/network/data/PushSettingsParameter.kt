/*
 * Groups a device id with the list of notification type settings for that device.
 */
package com.garvivik.travel.network.data

data class PushSettingsParameter(
        val deviceId: String,
        val NotificationTypes: List<NotificationTypeModel>
)
