package com.garvivik.travel.repositories

import com.melsanor.apputils.common.util.Optional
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

import io.reactivex.Single

import javax.inject.Inject
import javax.inject.Singleton

import org.threeten.bp.LocalDateTime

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

        // The local travel time is read as Stockholm time. Exactly one of departAt and arriveBy is
        // non-null, depending on the mode.
        val departAt = when (travelTimeMode) {
            TravelTimeMode.DepartAt -> travelTime.atZone(STOCKHOLM_ZONE_ID).toInstant()
            TravelTimeMode.ArriveBy -> null
        }

        val arriveBy = if (travelTimeMode == TravelTimeMode.ArriveBy) {
            travelTime.atZone(STOCKHOLM_ZONE_ID).toInstant()
        } else {
            null
        }


        // An ApiResponse.Error is rethrown so that the Single fails. The bike-hours filter runs
        // before the bike-step check, so stations are fetched only when a remaining route still
        // uses a bike. Results are delivered on the main thread.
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
                    // Every route in the list gets the same station lookup, and it is fetched at
                    // most once per call.
                    bikesSingle
                            .map { bikeStationOptional ->
                                remoteDirectionList
                                        .map {
                                            it.toDirections(
                                                    originName = originName,
                                                    destinationName = destinationName,
                                                    travelTimeMode = travelTimeMode,
                                                    bikeStations = bikeStationOptional.value
                                            )
                                        }
                            }
                }
                .observeOn(EnsureMainThreadScheduler)
    }

    /**
     * Any failure while refreshing or reading bike stations becomes Optional.Empty, so directions
     * still load, just without station data. firstOrError takes the first list emitted after the
     * refresh completes.
     */
    internal fun getRefreshedOptionalEBikeStations(): Single<Optional<List<EBikeStation>>> {
        return eBikeStationRepository
                .refreshEBikes(false)
                .andThen(
                        eBikeStationRepository
                                .getEBikesObservable()
                                .firstOrError()
                                .map<Optional<List<EBikeStation>>> { Optional.Present(it) }
                )
                .onErrorResumeNext { (Optional.Empty as Optional<List<EBikeStation>>).toSingle() }
    }
}
