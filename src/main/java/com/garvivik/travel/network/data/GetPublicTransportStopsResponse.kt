/*
 * Wraps the list of public transport stops that a network response returns.
 */
package com.garvivik.travel.network.data

data class GetPublicTransportStopsResponse(
        val stops: List<RemotePublicTransportStop>
)
