package com.garvivik.travel.search.locationpicker

import com.garvivik.travel.search.SearchItem

/**
 * The order of these entries sets the ranking of SearchItem types, so reordering them changes it.
 */
private val typeOrder = arrayListOf<Class<out SearchItem>>(
    SearchItem.BusStopItem::class.java,
    SearchItem.EBikeStationItem::class.java,
    SearchItem.BuildingItem::class.java,
    SearchItem.MeetingRoomItem::class.java,
    SearchItem.PublicStopItem::class.java,
    SearchItem.RestaurantItem::class.java
)
