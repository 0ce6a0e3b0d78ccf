/*
 * Two modes for a travel time: depart at it, or arrive by it.
 */
package com.garvivik.travel.repositories.data

enum class TravelTimeMode {
    DepartAt,
    ArriveBy
}
