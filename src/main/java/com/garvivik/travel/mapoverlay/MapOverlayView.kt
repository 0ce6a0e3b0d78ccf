/*
 * The callbacks the overlay presenter uses to show a selected point of interest, its departures or
 * e-bike state, a chosen vehicle, or a cleared selection.
 */
package com.garvivik.travel.mapoverlay

import com.melsanor.apputils.common.mvp.PresenterView
import com.garvivik.travel.repositories.data.Building
import com.garvivik.travel.repositories.data.BusStop
import com.garvivik.travel.repositories.data.Departure
import com.garvivik.travel.repositories.data.EBikeStation
import com.garvivik.travel.repositories.data.Route

interface MapOverlayView : PresenterView {
    fun onShowBusStop(busStop: BusStop)
    fun onShowBuilding(building: Building)
    fun onShowDepartures(departures: List<Departure>)
    /**
     * The presenter passes true for the first, not yet refreshed display and false once fresh
     * station data arrives.
     */
    fun onShowEBikeStation(station: EBikeStation, isLoading: Boolean = false)
    fun onVehicleSelected(tripHeadSign: String, route: Route)
    fun onSelectionRemoved()
}
