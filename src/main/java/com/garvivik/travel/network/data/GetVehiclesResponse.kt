/*
 * Wraps the list of vehicles that a network response returns.
 */
package com.garvivik.travel.network.data

data class GetVehiclesResponse(
        val vehicles: List<RemoteVehicle>
)
