/*
 * Groups departures under one route, labelled by its last stop's name.
 */
package com.garvivik.travel.network.data

data class RemoteDirectionsBusData(
    val route: RemoteRoute,
    val lastStopName: String,
    val departures: List<RemoteDirectionsDeparture>
)
