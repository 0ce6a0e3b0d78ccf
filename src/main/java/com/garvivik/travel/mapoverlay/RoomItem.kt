/*
 * Wraps one Room as a row for the point list.
 */
package com.garvivik.travel.mapoverlay

import com.garvivik.travel.repositories.data.Room

data class RoomItem(
    val room: Room
) : PoiDetailItem()
