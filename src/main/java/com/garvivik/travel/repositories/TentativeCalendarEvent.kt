/*
 * Immutable holder for a calendar event's title, location, and start and end instants.
 */
package com.garvivik.travel.repositories

import org.threeten.bp.Instant

internal class TentativeCalendarEvent(
        val title: String,
        val location: String,
        val startTime: Instant,
        val endTime: Instant
)
