/*
 * Turns the sheet's state into list rows. While isLoading is set, it outputs one loading row.
 * Otherwise it outputs rows for whichever of departures, rooms or e-bike slots adapterItems holds,
 * starting from an empty departures list.
 */
package com.garvivik.travel.mapoverlay

import android.content.Context

import com.melsanor.apputils.recyclerview.DiffUtilComparableAdapterState
import com.garvivik.travel.R

class PoiDetailsAdapterState : DiffUtilComparableAdapterState<PoiDetailItem>() {
    var adapterItems: AdapterItems = AdapterItems.Departures(emptyList())
    var isLoading = false

    override fun addItems(context: Context, output: ArrayList<PoiDetailItem>) {
        // Loading takes priority over any stored items, so setting isLoading hides them without
        // clearing adapterItems.
        if (isLoading) {
            output.add(LoadingItem)
            return
        }
        when (val items = adapterItems) {
            is AdapterItems.Departures -> {
                // At most three rows: five departures give three rows and no empty row. A non-null
                // updated time replaces the scheduled one.
                items.departures.take(3).forEach { departure ->
                    output.add(DepartureItem(departure.lineName, departure.route, departure.updatedDepartureTime ?: departure.departureTime))
                }
                if (items.departures.isEmpty()) {
                    output.add(EmptyItem(context.getString(R.string.poi_departuresEmptyState_title)))
                }
            }
            is AdapterItems.Rooms -> {
                items.rooms.take(3).forEach { room ->
                    output.add(RoomItem(room))
                }
                if (items.rooms.isEmpty()) {
                    output.add(EmptyItem(context.getString(R.string.poi_roomsEmptyState_title)))
                }
            }
            is AdapterItems.Bikes -> {
                // Bikes always yield exactly one row holding both counts.
                output.add(EBikeItem(items.slotsInUse, items.slotsAvailable))
            }
        }
    }
}
