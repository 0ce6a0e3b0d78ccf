/*
 * Fetches travel directions from the API and turns each returned route into a Directions value for
 * the app. getDirections converts the chosen local time into either a departure or an arrival
 * instant and requests routes. It unwraps the API response and drops routes that use a bike
 * outside 08:00–17:00 Stockholm time. Only if a remaining route still contains a bike step does it
 * load e-bike stations, whose data sets the available-bike count on bike steps. If loading the
 * stations fails, the routes are still returned, just without station data, and results are
 * delivered through EnsureMainThreadScheduler.
 */
package com.garvivik.travel.repositories

import com.melsanor.apputils.common.util.Optional
import com.melsanor.apputils.common.util.contains
import com.melsanor.apputils.network.api.ApiResponse
import com.melsanor.apputils.rxjava.util.EnsureMainThreadScheduler
import com.melsanor.apputils.rxjava.util.toSingle
import com.garvivik.travel.network.ApiService
import com.garvivik.travel.prefs.ScaniaTravelPreferences
import com.garvivik.travel.repositories.data.Directions
import com.garvivik.travel.repositories.data.EBikeStation
import com.garvivik.travel.repositories.data.TravelTimeMode
import com.garvivik.travel.util.STOCKHOLM_ZONE_ID
import com.garvivik.travel.util.WrappedString
import com.garvivik.travel.network.data.RemoteDirections
import com.garvivik.travel.repositories.data.BusData
import com.garvivik.travel.repositories.data.Departure
import com.garvivik.travel.repositories.data.DirectionsStep
import com.garvivik.travel.repositories.data.DirectionsStop
import com.garvivik.travel.repositories.data.NamedLocation
import com.garvivik.travel.repositories.data.toRoute
import com.garvivik.travel.util.toStockholmLocalTime

import io.reactivex.Single

import javax.inject.Inject
import javax.inject.Singleton

import org.threeten.bp.LocalDateTime

/**
 * As a singleton, one instance holds the injected API service and e-bike repository and is shared
 * by every caller.
 */
@Singleton
class DirectionsRepository @Inject constructor(
        private val apiService: ApiService,
        private val preferences: ScaniaTravelPreferences,
        private val eBikeStationRepository: EBikeStationsRepository
) {

    fun getDirections(
            originName: WrappedString,
            destinationName: WrappedString,
            startLatitude: Double,
            startLongitude: Double,
            endLatitude: Double,
            endLongitude: Double,
            travelTimeMode: TravelTimeMode,
            travelTime: LocalDateTime
    ): Single<List<Directions>> {

        // Exactly one of departAt and arriveBy is non-null, chosen by travelTimeMode. The local
        // time is read in the Stockholm zone, so 08:30 on a winter day becomes 07:30 UTC.
        val departAt = when (travelTimeMode) {
            TravelTimeMode.DepartAt -> travelTime.atZone(STOCKHOLM_ZONE_ID).toInstant()
            TravelTimeMode.ArriveBy -> null
        }

        val arriveBy = if (travelTimeMode == TravelTimeMode.ArriveBy) {
            travelTime.atZone(STOCKHOLM_ZONE_ID).toInstant()
        } else {
            null
        }


        // An ApiResponse.Error is rethrown inside map, so it becomes the error of the returned
        // Single rather than an empty list.
        return apiService
                .getDirections(
                        startLatitude,
                        startLongitude,
                        endLatitude,
                        endLongitude,
                        departAt,
                        arriveBy,
                        true
                )
                .map { response ->
                    when (response) {
                        is ApiResponse.Success -> response.data
                        is ApiResponse.Error -> throw response.error
                    }
                }
                .map { directionList -> directionList.filterBikesOutsideOfficeHours() }
                .flatMap { remoteDirectionList ->
                    // Bike stations are only fetched when some route actually uses a bike
                    val bikesSingle: Single<Optional<List<EBikeStation>>> = if (remoteDirectionList.containsBikeStep()) {
                        getRefreshedOptionalEBikeStations()
                    } else {
                        (Optional.Empty as Optional<List<EBikeStation>>).toSingle()
                    }
                    // Route conversion waits for the station Single, so bike counts are filled in
                    // from one snapshot of stations shared by all routes in the response.
                    bikesSingle
                            .map { bikeStationOptional ->
                                remoteDirectionList
                                        .map {
                                            it.toDirections(
                                                    originName = originName,
                                                    destinationName = destinationName,
                                                    travelTimeMode = travelTimeMode,
                                                    eBikeStations = bikeStationOptional.value
                                            )
                                        }
                            }
                }
                .observeOn(EnsureMainThreadScheduler)
    }

    /**
     * Refreshes stations first, then takes only the first emission of eBikesObservable so the
     * Single completes. An error from either the refresh or the observable is swallowed into
     * Optional.Empty, so a station failure never fails the directions request.
     */
    internal fun getRefreshedOptionalEBikeStations(): Single<Optional<List<EBikeStation>>> {
        return eBikeStationRepository
                .refreshEBikes(false)
                .andThen(
                        eBikeStationRepository
                                .eBikesObservable
                                .firstOrError()
                                .map<Optional<List<EBikeStation>>> { Optional.Present(it) }
                )
                .onErrorResumeNext { (Optional.Empty as Optional<List<EBikeStation>>).toSingle() }
    }
}

/**
 * True as soon as any step of any route has isBike set; a route whose steps are null counts as
 * having no steps.
 */
internal fun List<RemoteDirections>.containsBikeStep(): Boolean = contains {
    it.steps.orEmpty().contains {
        it.isBike
    }
}

/**
 * Uses the first station whose name equals the step's origin name and returns its slotsInUse. It
 * yields null when no station has that name.
 */
private fun List<EBikeStation>.getAvailableBikesAtStation(stationName: String?): Int? = find {
    it.name == stationName
}?.slotsInUse

/**
 * Null steps become an empty list, and null shape or stops inside a step become empty lists, so
 * Directions never receives null collections from these fields.
 */
internal fun RemoteDirections.toDirections(
    originName: WrappedString,
    destinationName: WrappedString,
    travelTimeMode: TravelTimeMode,
    eBikeStations: List<EBikeStation>?
): Directions = Directions(
        originName = originName,
        destinationName = destinationName,
        travelTimeMode = travelTimeMode,
        departureTime = departureAtUtc,
        arrivalTime = arrivalAtUtc,
        steps = steps?.map {
            DirectionsStep(
                    departureTime = it.origin.departureAtUtc,
                    arrivalTime = it.destination.arrivalAtUtc,
                    type = it.type,
                    origin = it.origin.run { NamedLocation(name, location) },
                    destination = it.destination.run { NamedLocation(name, location) },
                    shape = it.shape.orEmpty(),
                    stops = it.stops?.map {
                        DirectionsStop(it.name, it.location, it.arrivalAtUtc, it.departureAtUtc)
                    }.orEmpty(),
                    busData = it.origin.busData?.let { busData ->
                        BusData(busData.route.toRoute(), busData.route.shortName, busData.lastStopName, busData.departures.map {
                            // Every departure is tagged with the same route, built from the step's
                            // own busData, and the last Departure argument is always null here.
                            Departure(it.tripHeadsign, busData.route.toRoute(), it.departureAtUtc, null)
                        })
                    },
                    availableEBikes = if (it.isBike) {
                        eBikeStations?.getAvailableBikesAtStation(it.origin.name)
                    } else 0,
                    distance = it.distance
            )
        } ?: emptyList()
)

/**
 * Debug variant that turns every non-walk step into a bike step with three available bikes.
 */
private fun RemoteDirections.toDebugDirectionsAllBusesAreBikes(
    originName: WrappedString,
    destinationName: WrappedString,
    travelTimeMode: TravelTimeMode
): Directions = Directions(
        originName = originName,
        destinationName = destinationName,
        travelTimeMode = travelTimeMode,
        departureTime = departureAtUtc,
        arrivalTime = arrivalAtUtc,
        steps = steps?.map {
            // The type check ignores case, so "Walk" and "WALK" stay as they are and every other
            // type is relabelled "bike". Stops and bus data are cleared for all steps, including
            // walking ones.
            DirectionsStep(
                    departureTime = it.origin.departureAtUtc,
                    arrivalTime = it.destination.arrivalAtUtc,
                    type = if (it.type.equals("walk", ignoreCase = true)) it.type else "bike",
                    origin = it.origin.run { NamedLocation(name, location) },
                    destination = it.destination.run { NamedLocation(name, location) },
                    shape = it.shape.orEmpty(),
                    stops = emptyList(),
                    busData = null,
                    availableEBikes = 3,
                    distance = it.distance
            )
        } ?: emptyList()
)

/**
 * A route is removed if any of its steps is a bike step departing before 08:00 or at or after
 * 17:00 Stockholm local time. For example, a 16:59 departure keeps the route while 17:00 drops it.
 * Routes with null steps are always kept.
 */
internal fun List<RemoteDirections>.filterBikesOutsideOfficeHours(): List<RemoteDirections> {
    return filter {
        it.steps.orEmpty().none {
            val localTime = it.origin.departureAtUtc.toStockholmLocalTime()
            it.isBike && (localTime.hour < 8 || localTime.hour >= 17)
        }
    }
}
