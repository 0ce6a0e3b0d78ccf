/*
 * Holds a restaurant, its location and its building's id and name.
 */
package com.garvivik.travel.network.data

import com.garvivik.travel.common.GeoLocation

data class RemoteRestaurant(
    val id: String,
    val name: String,
    val location: GeoLocation,
    val buildingId: String,
    val buildingName: String
)
