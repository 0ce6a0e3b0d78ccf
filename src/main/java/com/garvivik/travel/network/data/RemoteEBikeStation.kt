/*
 * Holds an e-bike station's location and total, in-use and available slot counts.
 */
package com.garvivik.travel.network.data

import com.garvivik.travel.common.GeoLocation

data class RemoteEBikeStation(
    val id: String,
    val name: String,
    val location: GeoLocation,
    val totalSlots: Int,
    val slotsInUse: Int,
    val slotsAvailable: Int
)
