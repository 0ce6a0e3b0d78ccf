package com.garvivik.travel.poidetails

/**
 * Distinct view type ids that RecyclerView uses to choose view holders.
 */
private const val ITEM_TYPE_POI_TYPE = 1
private const val ITEM_TYPE_SUB_HEADING = 2
private const val ITEM_TYPE_ROOM = 3
private const val ITEM_TYPE_RESTAURANT = 4
private const val ITEM_TYPE_DEPARTURE = 5
private const val ITEM_TYPE_TIMETABLE_ENTRY = 6
