package com.garvivik.travel.search.locationpicker

import kotlin.math.roundToInt

private val ITEM_TYPE_SEARCH_ITEM = 0
private val ITEM_TYPE_HEADER = 1
private val ITEM_TYPE_EMPTY_STATE = 2
private val ITEM_TYPE_SET_WORK = 3
private val ITEM_TYPE_CALENDAR_PERMISSION = 4
private val ITEM_TYPE_MEETINGS_EMPTY_STATE = 5
private val ITEM_TYPE_RESTAURANTS_EMPTY_STATE = 6

private val ITEM_TYPE_MEETING = 7
private val ITEM_TYPE_WORK = 8

private val ITEM_TYPE_MY_LOCATION = 9
private val ITEM_TYPE_CALENDAR_PERMISSION_SMALL = 10

/**
 * Examples: 850.4 gives "850 m", 2300 gives "2.3 km", 12600 gives "13 km". The decimal separator
 * follows the default locale.
 */
private fun formatDistance(meters: Float): String {
    return when {
        meters < 1000 -> "%d m".format(meters.roundToInt())
        meters < 10_000 -> "%.1f km".format(meters / 1000)
        else -> "%d km".format((meters / 1000).roundToInt())
    }
}
