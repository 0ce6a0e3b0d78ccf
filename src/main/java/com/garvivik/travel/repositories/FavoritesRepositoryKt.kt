/*
 * Declares string identifiers for the kinds of favorite; being private, they are usable only
 * within this file.
 */
@file:JvmName("FavoritesRepositoryKt")

package com.garvivik.travel.repositories

// Favorite type identifiers:
private const val TYPE_BUILDING = "building"
private const val TYPE_ROOM = "meeting_room"
private const val TYPE_BUS_STOP = "bus_stop"
private const val TYPE_PUBLIC_STOP = "public_stop"
private const val TYPE_EBIKE_STATION = "ebike_station"
private const val TYPE_RESTAURANT = "restaurant"
