/*
 * Describes a building by id, name and location, together with the list of its rooms.
 */
package com.garvivik.travel.network.data

import com.garvivik.travel.common.GeoLocation

data class RemoteBuilding(
        val id: String,
        val name: String,
        val location: GeoLocation,
        val rooms: List<RemoteRoom>
)
