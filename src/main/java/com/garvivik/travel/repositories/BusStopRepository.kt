/*
 * Loads two stop lists from ApiService, turns each ApiResponse into domain objects, and exposes
 * each list as a shared cached stream. Errors are logged and retried with exponential backoff, the
 * latest list is replayed to each new subscriber, and results are delivered on the main thread.
 * The lookup methods take the first list from a stream and search it by id.
 */
package com.garvivik.travel.repositories

import com.melsanor.apputils.common.util.Optional
import com.melsanor.apputils.network.api.ApiResponse
import com.melsanor.apputils.rxjava.util.EnsureMainThreadScheduler
import com.melsanor.apputils.rxjava.util.ExponentialBackoff
import com.melsanor.apputils.rxjava.util.retry
import com.garvivik.travel.network.ApiService
import com.garvivik.travel.repositories.data.BusStop
import com.garvivik.travel.repositories.data.PublicTransportProvider
import com.garvivik.travel.repositories.data.PublicTransportStop
import com.garvivik.travel.util.ErrorUtils

import io.reactivex.Observable
import io.reactivex.Single

import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BusStopRepository @Inject constructor(
  private val apiService: ApiService
) {

  /**
   * Lazy, so the chain is built on first access; autoConnect subscribes upstream on the first
   * subscriber, and replay(1) gives later subscribers the same list without fetching again.
   */
  val busStopsObservable :Observable<List<BusStop>> by lazy {
    fetchBusStops()
      .doOnError(ErrorUtils::onRxError)
      .retry(backoff = ExponentialBackoff(3, TimeUnit.SECONDS))
      .toObservable()
      .replay(1)
      .autoConnect()
      .observeOn(EnsureMainThreadScheduler)
  }

  /**
   * Unlike busStopsObservable, this chain is built when the repository is constructed, but
   * autoConnect still waits for the first subscriber before subscribing upstream.
   */
  val publicBusStops : Observable<List<PublicTransportStop>> =
    fetchPublicBusStops()
      .doOnError(ErrorUtils::onRxError)
      .retry(backoff = ExponentialBackoff(3, TimeUnit.SECONDS))
      .toObservable()
      .replay(1)
      .autoConnect()
      .observeOn(EnsureMainThreadScheduler)

  fun getBusStopWithId(stopId :String): Single<Optional<BusStop>> {
    // Example: cached ids "a" and "b" with stopId "c" gives Optional.empty(); first() supplies the
    // same default if the stream completes without a list.
    return busStopsObservable.map {
      val stop = it.find { it.id == stopId }
      if (stop != null) Optional.Present(stop) else Optional.empty()
    }.first(Optional.empty())
  }

  fun getPublicStopWithId(stopId :String): Single<Optional<PublicTransportStop>> {
    return publicBusStops.map {
      val stop = it.find { it.id == stopId }
      if (stop != null) Optional.Present(stop) else Optional.empty()
    }.first(Optional.empty())

  }

  private fun fetchBusStops(): Single<List<BusStop>> {
    return apiService.getBusStops()
      .map {
        // The Error branch throws, which fails the Single so that doOnError logs the error and
        // retry can run.
        when (it) {
          is ApiResponse.Success -> {
            val data = it.data
            return@map data.stops.map {
              it.toBusStop()
            }
          }
          is ApiResponse.Error -> throw it.error
        }
      }
  }

  private fun fetchPublicBusStops(): Single<List<PublicTransportStop>> {
    return apiService.getPublicTransportBusStops()
      .map {
        when (it) {
          is ApiResponse.Success -> {
            val data = it.data
            return@map data.stops.map {
              // origin is upper-cased before valueOf; a value matching no constant throws, which
              // fails the whole list.
              PublicTransportStop(
                  id = it.id,
                  name = it.name,
                  location = it.location,
                  provider = PublicTransportProvider.valueOf(it.origin.toUpperCase())
              )
            }
          }
          is ApiResponse.Error -> throw it.error
        }
      }
  }
}
