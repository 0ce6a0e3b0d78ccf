package com.garvivik.travel.network.data

/**
 * Response body holding the buildings as a list. An empty list means no buildings.
 */
data class GetBuildingsResponse(
        val buildings: List<RemoteBuilding>
)
