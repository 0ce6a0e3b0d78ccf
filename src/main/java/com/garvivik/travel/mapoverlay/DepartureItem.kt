/*
 * Departure row data: line name, route for picking the icon, and departure instant; contents never
 * compare as equal.
 */
package com.garvivik.travel.mapoverlay

import com.garvivik.travel.repositories.data.Route
import org.threeten.bp.Instant

data class DepartureItem(
        val lineName: String,
        val route: Route,
        val departureTime: Instant
) : PoiDetailItem() {

    override fun hasSameContents(other: PoiDetailItem): Boolean = false
}
