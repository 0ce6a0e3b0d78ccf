/*
 * Fetches departures for a stop and keeps only those not already more than 30 seconds past. It
 * orders them by effective time, which is the updated time when present and the scheduled time
 * otherwise, and maps them to Departure. An error response is thrown inside map and so reaches
 * subscribers as an error. Results are observed on the main thread.
 */
package com.garvivik.travel.repositories

import com.melsanor.apputils.network.api.ApiResponse
import com.melsanor.apputils.rxjava.util.EnsureMainThreadScheduler
import com.garvivik.travel.network.ApiService
import com.garvivik.travel.repositories.data.Departure
import com.garvivik.travel.repositories.data.toRoute
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton
import org.threeten.bp.Instant

@Singleton
class DeparturesRepository @Inject constructor(
  private val apiService: ApiService
) {

  fun getDepartures(stopId: String): Single<List<Departure>> = apiService.getDepartures(stopId)
    .map { response ->
      when (response) {
        is ApiResponse.Success -> {
          // Example: at 12:00:00 a departure at 11:59:45 is kept and one at 11:59:20 is dropped;
          // the updated time takes precedence over the scheduled time.
          return@map response.data.departures
            .filter { (it.updatedDepartureTimeUtc ?: it.departureAtUtc).isAfter(Instant.now().minusSeconds(30)) }
            .sortedBy { it.updatedDepartureTimeUtc ?: it.departureAtUtc }
            .map {
              Departure(
                lineName = it.tripHeadsign,
                route = it.route.toRoute(),
                departureTime = it.departureAtUtc,
                updatedDepartureTime = it.updatedDepartureTimeUtc
              )
            }
        }
        is ApiResponse.Error -> throw response.error
      }
    }.observeOn(EnsureMainThreadScheduler)

}
