/*
 * Wraps the list of restaurants that a network response returns.
 */
package com.garvivik.travel.network.data

data class GetRestaurantsResponse(
        val restaurants: List<RemoteRestaurant>
)
