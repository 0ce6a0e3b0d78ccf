/*
 * Placeholder row data carrying the message text that EmptyItemViewHolder displays.
 */
package com.garvivik.travel.mapoverlay

data class EmptyItem(
        val message: String
) : PoiDetailItem()
