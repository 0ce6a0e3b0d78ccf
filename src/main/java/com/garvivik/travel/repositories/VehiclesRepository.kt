/*
 * Fetches vehicle data once per time epoch and publishes each batch as a shared stream on the main
 * thread. A cached settings call first stores the epoch key depth in a file-level variable, and
 * only after it completes is the current EpochKey pushed into a subject. Each key in that subject
 * triggers one vehicles request. The mapped result is held until just before its epoch starts, and
 * then the next key is pushed, so the stream drives itself from epoch to epoch.
 */
package com.garvivik.travel.repositories

import com.melsanor.apputils.network.api.ApiResponse
import com.melsanor.apputils.rxjava.util.EnsureMainThreadScheduler
import com.melsanor.apputils.rxjava.util.ExponentialBackoff
import com.melsanor.apputils.rxjava.util.retry
import com.garvivik.travel.network.ApiService
import com.garvivik.travel.repositories.data.PathPoint
import com.garvivik.travel.repositories.data.Vehicle
import com.garvivik.travel.repositories.data.toRoute
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import org.threeten.bp.Clock
import timber.log.Timber

@Singleton
class VehiclesRepository @Inject constructor(
    private val apiService: ApiService,
    private val clock: Clock,
) {

    /**
     * Acts as the loop's queue of keys to fetch; being a BehaviorSubject it replays its latest
     * key, so the seed pushed in doOnComplete still reaches the flatMapSingle that andThen
     * subscribes afterwards.
     */
    private val epochSubject: Subject<EpochKey> = BehaviorSubject.create()
    /**
     * Retries the settings request with exponential backoff, and cache lets later subscribers
     * reuse the completed result without calling the API again.
     */
    private val fetchEpochKeyDepth: Completable = apiService.getVehicleSettings()
        .map { result ->
            when (result) {
                is ApiResponse.Success -> result.data.epochKeyDepth
                is ApiResponse.Error -> throw result.error
            }
        }
        .retry(backoff = ExponentialBackoff(3, TimeUnit.SECONDS))
        .doOnSuccess { depth -> epochKeyDepth = depth }
        .toCompletable()
        .cache()

    /**
     * Type names are normalised before lookup, so "BUS" becomes "Bus" for Vehicle.Type.valueOf; an
     * unmatched name or an ApiResponse.Error throws and terminates the shared stream, since no
     * retry is applied here.
     */
    val vehiclesObservable: Observable<List<Vehicle>> = fetchEpochKeyDepth
        .doOnComplete { epochSubject.onNext(EpochKey.current(clock)) }
        .andThen(epochSubject
            .flatMapSingle { epochKey ->
                apiService.getVehicles(epochKey.toHexString(), epochKey.date)
                    .map { result ->
                        when (result) {
                            is ApiResponse.Success -> result.data.vehicles.map { vehicleDto ->
                                Vehicle(
                                    id = vehicleDto.id,
                                    tripHeadSign = vehicleDto.tripHeadsign,
                                    name = vehicleDto.name,
                                    type = vehicleDto.type.toLowerCase()
                                        .capitalize()
                                        .let(Vehicle.Type::valueOf),
                                    startTime = vehicleDto.pathStartTimestampUtc,
                                    endTime = vehicleDto.pathEndTimestampUtc,
                                    path = vehicleDto.pathPoints
                                        .map { pathPoint ->
                                            PathPoint(
                                                location = pathPoint.location,
                                                offsetMillis = pathPoint.offsetMilliseconds
                                            )
                                        },
                                    route = vehicleDto.route.toRoute()
                                )
                            } to epochKey
                            is ApiResponse.Error -> throw result.error
                        }
                    }
            }
            // Emit each batch 500 ms before its epoch starts
            .delay { (_, epochKey) ->
                val millis: Long = (epochKey.millisUntilStart(clock) - 500).coerceAtLeast(0L)
                Timber.d("Delaying emission by %d ms", millis)
                // If the epoch starts in 2000 ms the batch waits 1500 ms; at 300 ms the result of
                // -200 is clamped to 0 and the batch goes out at once.
                Observable.timer(millis, TimeUnit.MILLISECONDS)
            }
            .doOnNext { (_, epochKey) -> epochSubject.onNext(epochKey.next()) }
            .map { (vehicles, _) -> vehicles })
        .observeOn(EnsureMainThreadScheduler)
        .share()
}
