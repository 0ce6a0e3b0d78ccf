/*
 * Loads the trip for a vehicle from the API and builds a Trip from the vehicle, its stops and its
 * path, delivering the result on the main-thread scheduler.
 */
package com.garvivik.travel.repositories

import com.melsanor.apputils.network.api.ApiResponse
import com.melsanor.apputils.rxjava.util.EnsureMainThreadScheduler
import com.garvivik.travel.network.ApiService
import com.garvivik.travel.repositories.data.Trip
import com.garvivik.travel.repositories.data.TripStop
import com.garvivik.travel.repositories.data.Vehicle
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TripRepository @Inject constructor(private val apiService: ApiService) {

    fun getTrip(vehicle: Vehicle): Single<Trip> {
        return apiService
                .getTrip(vehicle.id)
                .map {
                    when (it) {
                        is ApiResponse.Success -> {
                            // Each stop takes its updated departure time when the API supplies one
                            // and falls back to the scheduled time when it is null.
                            Trip(
                                    vehicle = vehicle,
                                    stops = it.data.stops.map { TripStop(
                                            id = it.id,
                                            name = it.name,
                                            location = it.location,
                                            departureTimeUtc = it.updatedDepartureTimeUtc ?: it.departureTimeUtc
                                    ) },
                                    path = it.data.path
                            )
                        }
                        is ApiResponse.Error -> {
                            // Throwing inside map turns an error response into the Single's
                            // onError.
                            throw it.error
                        }
                    }
                }
                .observeOn(EnsureMainThreadScheduler)
    }
}
