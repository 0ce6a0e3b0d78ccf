package com.garvivik.travel.network.data

/**
 * Response body holding the bus stops as a list. An empty list means no stops.
 */
data class GetBusStopsResponse(
        val stops: List<RemoteBusStop>
)
