@file:JvmName("NotificationsRepositoryKt")

package com.garvivik.travel.repositories

import com.garvivik.travel.repositories.data.Notification

import org.threeten.bp.Instant

// The row id is not part of a Notification.
fun storedNotificationMapper(
    id: Long,
    notificationId: String,
    title: String,
    message: String,
    validToUtc: Instant,
    sendAtUtc: Instant,
    isRead: Boolean
): Notification =
    Notification(
        id = notificationId,
        title = title,
        message = message,
        postedAt = sendAtUtc,
        validTo = validToUtc,
        isRead = isRead
    )
