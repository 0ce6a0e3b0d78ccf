/*
 * Builds shared streams of buildings and meeting rooms by combining one network fetch of buildings
 * with the restaurant stream from RestaurantsRepository. Id lookups are derived from these
 * streams. observeRooms and both lookups sit on top of observeBuildings, so they all share its
 * single replayed upstream subscription.
 */
package com.garvivik.travel.repositories

import com.melsanor.apputils.common.util.Optional
import com.melsanor.apputils.rxjava.util.EnsureMainThreadScheduler
import com.melsanor.apputils.rxjava.util.ExponentialBackoff
import com.melsanor.apputils.rxjava.util.retry
import com.melsanor.apputils.network.api.ApiResponse
import com.garvivik.travel.network.ApiService
import com.garvivik.travel.network.data.RemoteBuilding
import com.garvivik.travel.repositories.data.Building
import com.garvivik.travel.repositories.data.MeetingRoom
import com.garvivik.travel.repositories.data.Restaurant
import com.garvivik.travel.util.ErrorUtils
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BuildingsRepository @Inject constructor(
    private val apiService: ApiService,
    private val restaurantsRepository: RestaurantsRepository) {

    /**
     * Built once, on first access. Each MeetingRoom copies its building's name and location.
     * Restaurants are attached by matching buildingId, so a building with no match gets an empty
     * list.
     */
    val observeBuildings: Observable<List<Building>> by lazy {
        // Emits once the fetch has succeeded and restaurants have emitted, then again for each new
        // restaurant list. Errors from either source are logged, then the whole combination
        // resubscribes with ExponentialBackoff(3, SECONDS). replay(1).autoConnect() connects on
        // the first subscriber and gives later ones the latest list.
        Observable.combineLatest(
            fetchBuildings()
                .toObservable(),
            restaurantsRepository.observeRestaurants, BiFunction<List<RemoteBuilding>, List<Restaurant>, List<Building>> { buildings, restaurants ->

                buildings.map { remoteBuilding ->
                    Building(id = remoteBuilding.id,
                        name = remoteBuilding.name,
                        location = remoteBuilding.location,
                        rooms = remoteBuilding.rooms.map { remoteRoom ->
                            MeetingRoom(
                                remoteRoom.id,
                                remoteRoom.name,
                                remoteBuilding.name,
                                remoteBuilding.location,
                                remoteRoom.bookingName)
                        },
                        restaurants = restaurants.filter { it.buildingId == remoteBuilding.id })
                }
            })
            .doOnError(ErrorUtils::onRxError)
            .retry(backoff = ExponentialBackoff(3, TimeUnit.SECONDS))
            .replay(1)
            .autoConnect()
            .observeOn(EnsureMainThreadScheduler)
    }

    val observeRooms: Observable<List<MeetingRoom>> by lazy {
        // Flattens every building's rooms into one list per emission. For example, buildings with
        // 2 and 3 rooms yield one list of 5.
        observeBuildings.flatMapSingle { buildings ->

            Observable.fromIterable(buildings.map { it.rooms })
                .flatMapIterable { rooms -> rooms }
                .toList()
        }
    }


    /**
     * A missing id gives Optional.Empty rather than an error. With duplicate ids, the first
     * building in list order wins.
     */
    fun observeBuildingWithId(buildingId: String): Observable<Optional<Building>> {
        return observeBuildings
            .map { buildings ->
                val building = buildings.firstOrNull { building -> building.id == buildingId }
                if (building != null) Optional.Present(building) else Optional.Empty
            }
    }


    /**
     * Room ids are matched across all buildings, and the first match wins.
     */
    fun observeRoomWithId(roomId: String): Observable<Optional<MeetingRoom>> {
        return observeRooms
            .map { rooms ->
                val room = rooms.firstOrNull { room -> room.id == roomId }
                if (room != null) Optional.Present(room) else Optional.Empty
            }
    }

    /**
     * An API error response is thrown, so it becomes a Single error that reaches the logging and
     * retry in observeBuildings.
     */
    private fun fetchBuildings(): Single<List<RemoteBuilding>> {
        return apiService
            .getBuildings()
            .map { response ->
                when (response) {
                    is ApiResponse.Success -> response.data.buildings
                    is ApiResponse.Error -> throw response.error
                }
            }
    }
}
