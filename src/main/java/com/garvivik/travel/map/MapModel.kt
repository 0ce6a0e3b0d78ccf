/*
 * Declares what the map presenter can read: a list stream for each marker kind, plus a trip stream
 * built per vehicle.
 */
package com.garvivik.travel.map

import com.melsanor.apputils.common.mvp.PresenterModel
import com.garvivik.travel.repositories.data.Building
import com.garvivik.travel.repositories.data.BusStop
import com.garvivik.travel.repositories.data.EBikeStation
import com.garvivik.travel.repositories.data.Trip
import com.garvivik.travel.repositories.data.Vehicle
import io.reactivex.Observable

/**
 * One stream per marker kind.
 */
interface MapModel : PresenterModel {

    val vehiclesObservable: Observable<List<Vehicle>>

    val buildingsObservable: Observable<List<Building>>

    val busStopsObservable: Observable<List<BusStop>>

    /**
     * Emits trip update every minute
     */
    fun observeTrip(vehicle: Vehicle): Observable<Trip>

    /**
     * Same shape as the other marker streams, one list per emission.
     */
    val eBikeStationObservable: Observable<List<EBikeStation>>
}
