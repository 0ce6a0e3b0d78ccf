/*
 * Wraps the list of e-bike stations that a network response returns.
 */
package com.garvivik.travel.network.data

data class GetEBikeStationsResponse(
        val stations: List<RemoteEBikeStation>
)
