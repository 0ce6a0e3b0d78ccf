/*
 * Bike station row data holding the slot counts in use and available.
 */
package com.garvivik.travel.mapoverlay

data class EBikeItem(
        val slotsInUse: Int,
        val slotsAvailable: Int
) : PoiDetailItem()
