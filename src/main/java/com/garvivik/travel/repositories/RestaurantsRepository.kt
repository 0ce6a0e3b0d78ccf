/*
 * Loads the restaurant list from the API and shares it with every subscriber, delivering results
 * on the main thread. fetchRestaurants turns each API response into Restaurant objects or a
 * failure. observeRestaurants adds error reporting, retrying and a one-item cache on top of that.
 * observeRestaurantWithId filters that shared stream down to a single entry.
 */
package com.garvivik.travel.repositories

import com.melsanor.apputils.common.util.Optional
import com.melsanor.apputils.network.api.ApiResponse
import com.melsanor.apputils.rxjava.util.EnsureMainThreadScheduler
import com.melsanor.apputils.rxjava.util.ExponentialBackoff
import com.melsanor.apputils.rxjava.util.retry
import com.garvivik.travel.network.ApiService
import com.garvivik.travel.repositories.data.Restaurant
import com.garvivik.travel.util.ErrorUtils
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RestaurantsRepository @Inject constructor(private val apiService: ApiService) {

    /**
     * Built lazily on first access, so no request runs until something reads this property.
     * replay(1).autoConnect() starts the fetch on the first subscription and hands later
     * subscribers the cached list instead of fetching again.
     */
    val observeRestaurants: Observable<List<Restaurant>> by lazy {
        fetchRestaurants()
                .doOnError { ErrorUtils.onRxError(it) }
                .retry(backoff = ExponentialBackoff(3, TimeUnit.SECONDS))
                .toObservable()
                .replay(1).autoConnect()
                .observeOn(EnsureMainThreadScheduler)
    }

    /**
     * Takes the first restaurant whose id equals the argument, and emits Empty rather than an
     * error when none matches.
     */
    fun observeRestaurantWithId(buildingId: String): Observable<Optional<Restaurant>> {
        return observeRestaurants
                .map { restaurants ->
                    restaurants.find { it.id == buildingId }
                            ?.let { Optional.Present(it) }
                            ?: Optional.Empty
                }
    }

    private fun fetchRestaurants(): Single<List<Restaurant>> {
        return apiService.getRestaurants()
                .map {
                    when (it) {
                        is ApiResponse.Success -> {
                            return@map it.data.restaurants.map {
                                with(it) {
                                    Restaurant(
                                            id,
                                            name,
                                            location,
                                            buildingId,
                                            buildingName
                                    )
                                }
                            }
                        }
                        is ApiResponse.Error -> {
                            // Throwing here fails the Single, so the error reaches doOnError and
                            // the retry in observeRestaurants.
                            throw it.error
                        }
                    }
                }
    }
}
