/*
 * Defines the callbacks a map screen implements to receive stops, vehicles, e-bike stations,
 * buildings, trips, camera moves, location and selection clearing from its presenter.
 */
package com.garvivik.travel.map

import com.melsanor.apputils.common.mvp.PresenterView
import com.google.android.gms.maps.model.LatLng
import com.garvivik.travel.repositories.data.Building
import com.garvivik.travel.repositories.data.BusStop
import com.garvivik.travel.repositories.data.EBikeStation
import com.garvivik.travel.repositories.data.Trip
import com.garvivik.travel.repositories.data.Vehicle

interface MapPresenterView : PresenterView {

    fun onBusStopsUpdated(busStops: List<BusStop>)
    fun onVehiclesUpdated(vehicles: List<Vehicle>)
    fun onEBikeStationsUpdated(bikeStands: List<EBikeStation>)
    fun onShowTrip(trip: Trip)
    fun onBuildingsUpdated(buildings: List<Building>)
    fun onUpdateCamera(latLng: LatLng)
    /**
     * MapPresenterImpl calls only the one-argument overload.
     */
    fun onUpdateCamera(latLng: LatLng, zoom: Float)
    fun onLocationUpdated(location: LatLng)
    fun onSelectionRemoved()

}
