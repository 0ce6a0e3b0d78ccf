/*
 * Derives the elapsed time of a whole trip and of a single step from their departure and arrival
 * times. It also defines integer view-type codes for the list rows.
 */
package com.garvivik.travel.directions

import com.garvivik.travel.repositories.data.Directions
import com.garvivik.travel.repositories.data.DirectionsStep
import org.threeten.bp.Duration

/**
 * Negative when arrivalTime is before departureTime.
 */
val Directions.duration: Duration
    get() = Duration.between(departureTime, arrivalTime)

val DirectionsStep.duration: Duration
    get() = Duration.between(departureTime, arrivalTime)

/**
 * Each row kind needs a distinct code.
 */
private const val ITEM_TYPE_WALK: Int = 0

private const val ITEM_TYPE_STEP_START: Int = 1

private const val ITEM_TYPE_STEP_END: Int = 2

private const val ITEM_TYPE_BUS_INTERMEDIATE_STOP_INFO: Int = 3

private const val ITEM_TYPE_BUS_EXPANDED_INTERMEDIATE_STOP: Int = 4

private const val ITEM_TYPE_BIKE: Int = 5

private const val ITEM_TYPE_ROUTE_ENDPOINT: Int = 6

private const val ITEM_TYPE_CHANGE: Int = 7
