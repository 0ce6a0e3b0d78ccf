/*
 * Holds a time mode and local date-time; getDirections passes both to the repository.
 */
package com.garvivik.travel.search

import com.garvivik.travel.repositories.data.TravelTimeMode
import org.threeten.bp.LocalDateTime

data class TravelTime(val mode: TravelTimeMode, val time: LocalDateTime)
