/*
 * Pairs the chosen origin and destination with the directions found between them.
 */
package com.garvivik.travel.search

import com.garvivik.travel.repositories.data.Directions

data class RouteResult(val origin: SearchItem, val destination: SearchItem, val directions: List<Directions>)
