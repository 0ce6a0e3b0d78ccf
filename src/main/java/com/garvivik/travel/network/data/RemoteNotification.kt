/*
 * Holds a notification with UTC send time and validity end.
 */
package com.garvivik.travel.network.data

import org.threeten.bp.Instant

data class RemoteNotification(
    val notificationId: String,
    val title: String,
    val message: String,
    val validToUtc: Instant,
    val sentAtUtc: Instant
)
