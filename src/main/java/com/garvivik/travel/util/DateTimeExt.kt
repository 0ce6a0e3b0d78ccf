/*
 * Formats dates and times for display, showing today and tomorrow as labels and near departures as
 * countdowns. Departure instants are turned into Stockholm local time and measured against the
 * current Stockholm clock. The contextual formatters compare with LocalDate.now() in the device's
 * default zone.
 */
package com.garvivik.travel.util

import android.content.Context

import com.garvivik.travel.R

import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

import kotlin.math.max

val STOCKHOLM_ZONE_ID: ZoneId by lazy { ZoneId.of("Europe/Stockholm") }

val HOUR_MINUTE_FORMATTER: DateTimeFormatter by lazy { DateTimeFormatter.ofPattern("HH:mm") }

fun LocalDate.contextualFormat(context: Context): String = when {
    this == LocalDate.now() -> {
        context.getString(R.string.general_today_label)
    }
    this == LocalDate.now().plusDays(1) -> {
        context.getString(R.string.general_tomorrow_label)
    }
    else -> this.format(DateTimeFormatter.ofPattern("EEEE dd MMM"))
}

/**
 * Today shows only HH:mm, tomorrow prefixes the tomorrow label, and any other day adds weekday,
 * day and month.
 */
fun LocalDateTime.contextualFormat(context: Context): String {
    val timeString = format(DateTimeFormatter.ofPattern("HH:mm"))
    val day = toLocalDate()
    return when {
        day == LocalDate.now() -> {
            timeString
        }
        day == LocalDate.now().plusDays(1) -> {
            "${context.getString(R.string.general_tomorrow_label)} $timeString"
        }
        else -> format(DateTimeFormatter.ofPattern("EEEE dd MMM HH:mm"))
    }
}

fun Instant.formatDepartureTime(context: Context): CharSequence {
    val localDateTime = atZone(STOCKHOLM_ZONE_ID).toLocalDateTime()

    return localDateTime.formatDepartureTime(context)
}

fun LocalDateTime.formatDepartureTime(context: Context): CharSequence {
    // Negative for past times and truncated to whole minutes. For example, 30 seconds ahead or any
    // past time gives the due label, 45 minutes ahead gives the minutes label with 45, and 90
    // minutes ahead falls through to contextualFormat.
    val between = Duration.between(LocalDateTime.now(STOCKHOLM_ZONE_ID), this)

    return when {
        between.toMinutes() < 1 -> context.getString(R.string.general_departureDue_label)
        between.toMinutes() < 60 -> context.getString(
            R.string.general_minutesShortFormatted_label,
            between.toMinutes()
        )
        else -> contextualFormat(context)
    }
}

/**
 * Raises anything under one minute to 1, so 40 seconds or a negative duration gives 1 and 5
 * minutes gives 5.
 */
fun Duration.toNonZeroMinutes(): Long = max(toMinutes(), 1L)

fun Instant.toStockholmLocalTime(): LocalTime = atZone(STOCKHOLM_ZONE_ID).toLocalTime()
