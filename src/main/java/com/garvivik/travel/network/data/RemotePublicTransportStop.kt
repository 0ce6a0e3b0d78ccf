/*
 * Holds a public transport stop; origin is a string, unlike location.
 */
package com.garvivik.travel.network.data

import com.garvivik.travel.common.GeoLocation

data class RemotePublicTransportStop(
    val id: String,
    val name: String,
    val location: GeoLocation,
    val origin: String
)
