/*
 * Sealed wrapper for detail-list payloads: a departure list, a room list, or bike slot counts.
 */
package com.garvivik.travel.mapoverlay

import com.garvivik.travel.repositories.data.Departure
import com.garvivik.travel.repositories.data.Room

sealed class AdapterItems {
    class Departures(val departures: List<Departure>) : AdapterItems()
    class Rooms(val rooms: List<Room>) : AdapterItems()
    class Bikes(val slotsInUse: Int, val slotsAvailable: Int) : AdapterItems()
}
