/*
 * Defines the calls a map view makes on its presenter: reporting a user camera move, clearing the
 * selection, and selecting one of four marker kinds.
 */
package com.garvivik.travel.map

import com.melsanor.apputils.common.mvp.Presenter
import com.garvivik.travel.repositories.data.Building
import com.garvivik.travel.repositories.data.BusStop
import com.garvivik.travel.repositories.data.EBikeStation
import com.garvivik.travel.repositories.data.Vehicle

interface MapPresenter: Presenter<MapPresenterView> {

    /**
     * Kept separate from programmatic camera moves, which do not call this.
     */
    fun cameraMovedByUser()
    fun removeSelection()
    fun selectBusStop(stop: BusStop)
    fun selectVehicle(vehicle: Vehicle)
    fun selectBuilding(building: Building)
    fun selectEBikeStation(eBikeStation: EBikeStation)
}
