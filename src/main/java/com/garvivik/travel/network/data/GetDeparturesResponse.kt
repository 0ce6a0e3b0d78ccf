package com.garvivik.travel.network.data

/**
 * Response body holding a stop's departures as a list. An empty list means no departures.
 */
data class GetDeparturesResponse(
        val departures: List<RemoteDeparture>
)
