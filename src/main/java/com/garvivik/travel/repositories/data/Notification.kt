/*
 * Immutable notification record with posted and expiry Instants and a read flag.
 */
package com.garvivik.travel.repositories.data

import org.threeten.bp.Instant

data class Notification(
    val id: String,
    val title: String,
    val message: String,
    val postedAt: Instant,
    val validTo: Instant,
    val isRead: Boolean
)
