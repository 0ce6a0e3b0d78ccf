/*
 * Holds departure and arrival instants plus a nullable list of steps.
 */
package com.garvivik.travel.network.data

import org.threeten.bp.Instant

data class RemoteDirections(
    val departureAtUtc: Instant,
    val arrivalAtUtc: Instant,
    val steps: List<RemoteDirectionsStep>?
)
