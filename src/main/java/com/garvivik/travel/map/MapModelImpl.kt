/*
 * Implements MapModel by exposing each repository's stream as it is, with only trip observation
 * adding behaviour. The four list repositories are read once in the constructor to initialise the
 * properties, so only the trip repository is kept as a field. observeTrip builds a new stream for
 * each vehicle on each call, so separate callers get separate subscriptions.
 */
package com.garvivik.travel.map

import com.melsanor.apputils.rxjava.util.repeatWhenTimeUnitChanges
import com.garvivik.travel.repositories.BuildingsRepository
import com.garvivik.travel.repositories.BusStopRepository
import com.garvivik.travel.repositories.EBikeStationsRepository
import com.garvivik.travel.repositories.TripRepository
import com.garvivik.travel.repositories.VehiclesRepository
import com.garvivik.travel.repositories.data.Building
import com.garvivik.travel.repositories.data.BusStop
import com.garvivik.travel.repositories.data.EBikeStation
import com.garvivik.travel.repositories.data.Trip
import com.garvivik.travel.repositories.data.Vehicle
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers.io
import java.util.concurrent.TimeUnit.MINUTES
import javax.inject.Inject

/**
 * MVP Model for Map
 */
class MapModelImpl @Inject constructor(
    busStopRepository: BusStopRepository,
    vehiclesRepository: VehiclesRepository,
    buildingsRepository: BuildingsRepository,
    eBikeStationsRepository: EBikeStationsRepository,
    private val tripRepository: TripRepository
) : MapModel {

    /**
     * Initialised once at construction; every read returns the same Observable the repository
     * exposed then.
     */
    override val vehiclesObservable: Observable<List<Vehicle>> =
        vehiclesRepository.vehiclesObservable

    override val buildingsObservable: Observable<List<Building>> =
        buildingsRepository.observeBuildings

    override val busStopsObservable: Observable<List<BusStop>> =
        busStopRepository.busStopsObservable

    override val eBikeStationObservable: Observable<List<EBikeStation>> =
        eBikeStationsRepository.eBikesObservable

    override fun observeTrip(vehicle: Vehicle): Observable<Trip> {
        // getTrip's stream is wrapped with repeatWhenTimeUnitChanges, given the MINUTES unit and
        // the io() scheduler, which yields the per-minute trip updates MapModel promises.
        return tripRepository
            .getTrip(vehicle)
            .repeatWhenTimeUnitChanges(MINUTES, io())
    }
}
