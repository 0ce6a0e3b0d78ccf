/*
 * Fetches e-bike stations from the API, converts them to EBikeStation values and pushes each
 * successful list into a BehaviorSubject that backs a shared observable. The lazily built
 * observable starts one refresh on first access, wrapped by cacheSuccess, then replays the
 * subject's latest list and later updates on the main-thread scheduler. Lookups by id read the
 * first list from that stream.
 */
package com.garvivik.travel.repositories

import com.melsanor.apputils.common.util.Optional
import com.melsanor.apputils.rxjava.util.EnsureMainThreadScheduler
import com.melsanor.apputils.rxjava.util.ExponentialBackoff
import com.melsanor.apputils.rxjava.util.retry
import com.garvivik.travel.network.ApiService
import com.garvivik.travel.repositories.data.EBikeStation
import com.garvivik.travel.util.ErrorUtils
import com.garvivik.travel.util.cacheSuccess

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

import com.melsanor.apputils.network.api.ApiResponse

/**
 * Repository for E-bike stations.
 * Handles retrieving e-bike stations.
 * Subject should only deliver data / be seen here.
 */
@Singleton
class EBikeStationsRepository @Inject constructor(private val apiService: ApiService) {
    /**
     * Only refreshEBikes writes here, and new subscribers get the latest list at once.
     */
    private val eBikesSubject = BehaviorSubject.create<List<EBikeStation>>()
    val eBikesObservable: Observable<List<EBikeStation>> by lazy {
        // toSingleDefault turns completion into a value so cacheSuccess can wrap it, and andThen
        // subscribes to the subject only after the refresh completes, so a failed first fetch
        // errors the stream instead of waiting.
        refreshEBikes().toSingleDefault<Unit>(Unit).cacheSuccess().toCompletable()
                .andThen(eBikesSubject)
                .observeOn(EnsureMainThreadScheduler)
    }

    /**
     * With shouldRetry false the retry predicate never allows a retry, so one failure ends the
     * Completable.
     */
    fun refreshEBikes(shouldRetry: Boolean = true): Completable =
            apiService.getEBikeStations()
                    .map {
                        // An Error response is thrown so that doOnError and retry see it like a
                        // network failure.
                        when (it) {
                            is ApiResponse.Success -> it.data.stations.map {
                                EBikeStation(
                                        id = it.id,
                                        name = it.name,
                                        location = it.location,
                                        totalSlots = it.totalSlots,
                                        slotsInUse = it.slotsInUse,
                                        slotsAvailable = it.slotsAvailable
                                )
                            }
                            is ApiResponse.Error -> throw it.error
                        }
                    }
                    .doOnSuccess {
                        // This is what fans a refreshed list out to every eBikesObservable
                        // subscriber.
                        eBikesSubject.onNext(it)
                    }
                    .doOnError { ErrorUtils.onRxError(it) }
                    .retry(backoff = ExponentialBackoff(3, TimeUnit.SECONDS), retryIf = { shouldRetry })
                    .toCompletable()

    /**
     * Only the first list emitted decides the result, so later refreshes do not change it.
     */
    fun getEBikeStationWithId(stationId: String): Single<Optional<EBikeStation>> =
            eBikesObservable
                    .map {
                        it.find { it.id == stationId }?.run { Optional.Present(this) } ?: Optional.Empty
                    }
                    .first(Optional.Empty)
}
