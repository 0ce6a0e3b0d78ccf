/*
 * Keeps a history of chosen search items as rows of a type string and a foreign id. insertItem
 * writes the rows, and recentSearchesObservable reads them back. For each row it resolves the id
 * against the repository that matches its type, drops rows whose item no longer exists, and emits
 * the rest newest-first on the main thread. The type strings written in insertItem must match the
 * ones read back in recentSearchesObservable, because an unmatched string on read throws and ends
 * the stream with an error.
 */
package com.garvivik.travel.repositories

import com.melsanor.apputils.common.util.Optional
import com.melsanor.apputils.rxjava.util.EnsureMainThreadScheduler
import com.garvivik.travel.persistence.Database
import com.garvivik.travel.persistence.model.RecentSearch
import com.garvivik.travel.search.SearchItem
import com.squareup.sqldelight.runtime.rx.asObservable
import com.squareup.sqldelight.runtime.rx.mapToList
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import timber.log.Timber
import javax.inject.Inject
import javax.inject.Singleton
import java.util.NoSuchElementException

/**
 * These constants hold the same type strings that insertItem and recentSearchesObservable spell
 * out as literals.
 */
private const val TYPE_RESTAURANT = "restaurant"
private const val TYPE_ROOM = "meeting_room"
private const val TYPE_BUS_STOP = "bus_stop"
private const val TYPE_BUILDING = "building"
private const val TYPE_PUBLIC_STOP = "public_stop"
private const val TYPE_EBIKE_STATION = "ebike_station"

@Singleton
class RecentSearchesRepository @Inject constructor(
    private val database: Database,
    private val buildingsRepository: BuildingsRepository,
    private val busStopRepository: BusStopRepository,
    private val eBikeStationsRepository: EBikeStationsRepository,
    private val restaurantsRepository: RestaurantsRepository
) {

    /**
     * lazy builds one shared stream, and every re-emission of the query rebuilds the whole list.
     * The lookups for one emission run concurrently through flatMap, so they finish in arbitrary
     * order, and the list is sorted by recentsId afterwards. For example, rows 3, 7 and 5 come out
     * as 7, 5, 3. Filtering turns each Single into a Maybe, so an Empty lookup adds nothing to the
     * list. If any lookup errors, the error propagates downstream and the list is not emitted.
     */
    val recentSearchesObservable: Observable<List<SearchItem>> by lazy {
        database.recentSearchQueries.selectRecents()
            .asObservable()
            .mapToList()
            .map { items: List<RecentSearch> ->
                items.map { item ->
                    when (item.type) {
                        "restaurant" -> wrapWithRecentsId(getStoredRestaurant(item.foreignKey), item._id)
                        "meeting_room" -> wrapWithRecentsId(getStoredRoom(item.foreignKey), item._id)
                        "building" -> wrapWithRecentsId(getStoredBuilding(item.foreignKey), item._id)
                        "bus_stop" -> wrapWithRecentsId(getStoredBusStop(item.foreignKey), item._id)
                        "public_stop" -> wrapWithRecentsId(getStoredPublicStop(item.foreignKey), item._id)
                        "ebike_station" -> wrapWithRecentsId(getStoredEBikeStation(item.foreignKey), item._id)
                        else -> throw IllegalStateException("Unknown type: ${item.type}")
                    }
                }
            }
            .flatMapSingle { items ->
                Observable.fromIterable(items)
                    .flatMap { single ->
                        single.filter { it.isPresent }
                            .map { it.value ?: throw NoSuchElementException("No value present") }
                            .toObservable()
                    }
                    .toList()
                    .map { list -> list.sortedByDescending { it.recentsId }.map { it.searchItem } }
            }
            .observeOn(EnsureMainThreadScheduler)
    }

    /**
     * Takes only the first emission of observeBuildingWithId. firstOrError makes the Single fail
     * if that Observable completes without emitting.
     */
    internal fun getStoredBuilding(foreignKey: String): Single<Optional<SearchItem.BuildingItem>> {
        return buildingsRepository
            .observeBuildingWithId(foreignKey)
            .map { opt ->
                if (opt.isPresent) {
                    // This throw only guards the nullable type, for the case where isPresent is
                    // true but value is null.
                    val building = opt.value ?: throw NoSuchElementException("No value present")
                    Optional.Present(SearchItem.BuildingItem(building))
                } else {
                    Optional.Empty
                }
            }
            .firstOrError()
    }

    internal fun getStoredRoom(foreignKey: String): Single<Optional<SearchItem.MeetingRoomItem>> {
        return buildingsRepository
            .observeRoomWithId(foreignKey)
            .map { opt ->
                if (opt.isPresent) {
                    val room = opt.value ?: throw NoSuchElementException("No value present")
                    Optional.Present(SearchItem.MeetingRoomItem(room))
                } else {
                    Optional.Empty
                }
            }
            .firstOrError()
    }

    /**
     * Searches only the first restaurant list emitted. If no restaurant's id equals foreignKey,
     * the result is Empty rather than an error.
     */
    internal fun getStoredRestaurant(foreignKey: String): Single<Optional<SearchItem.RestaurantItem>> {
        return restaurantsRepository
            .observeRestaurants
            .map { list ->
                val restaurant = list.find { it.id == foreignKey }
                if (restaurant != null) {
                    Optional.Present(SearchItem.RestaurantItem(restaurant))
                } else {
                    Optional.Empty
                }
            }
            .firstOrError()
    }

    /**
     * getBusStopWithId already returns a Single, so no firstOrError is needed here. The same holds
     * for the public-stop and e-bike lookups below.
     */
    internal fun getStoredBusStop(foreignKey: String): Single<Optional<SearchItem.BusStopItem>> {
        return busStopRepository
            .getBusStopWithId(foreignKey)
            .map { opt ->
                if (opt.isPresent) {
                    val stop = opt.value ?: throw NoSuchElementException("No value present")
                    Optional.Present(SearchItem.BusStopItem(stop))
                } else {
                    Optional.Empty
                }
            }
    }

    internal fun getStoredPublicStop(foreignKey: String): Single<Optional<SearchItem.PublicStopItem>> {
        return busStopRepository
            .getPublicStopWithId(foreignKey)
            .map { opt ->
                if (opt.isPresent) {
                    val stop = opt.value ?: throw NoSuchElementException("No value present")
                    Optional.Present(SearchItem.PublicStopItem(stop))
                } else {
                    Optional.Empty
                }
            }
    }

    internal fun getStoredEBikeStation(foreignKey: String): Single<Optional<SearchItem.EBikeStationItem>> {
        return eBikeStationsRepository
            .getEBikeStationWithId(foreignKey)
            .map { opt ->
                if (opt.isPresent) {
                    val station = opt.value ?: throw NoSuchElementException("No value present")
                    Optional.Present(SearchItem.EBikeStationItem(station))
                } else {
                    Optional.Empty
                }
            }
    }

    /**
     * Nothing runs until the Completable is subscribed, and then the work runs inside a database
     * transaction. WorkItem and MyLocationItem return from the transaction lambda without writing
     * a row. An unknown item type throws, and that error reaches the subscriber through the
     * Completable.
     */
    fun insertItem(searchItem: SearchItem): Completable {
        return Completable.fromAction {
            database.transaction {
                Timber.v("Starting recent search transaction of $searchItem")
                val (type, id) = when (searchItem) {
                    is SearchItem.BusStopItem -> "bus_stop" to searchItem.busStop.id
                    is SearchItem.BuildingItem -> "building" to searchItem.building.id
                    is SearchItem.RestaurantItem -> "restaurant" to searchItem.restaurant.id
                    is SearchItem.MeetingRoomItem -> "meeting_room" to searchItem.room.id
                    is SearchItem.PublicStopItem -> "public_stop" to searchItem.stop.id
                    is SearchItem.EBikeStationItem -> "ebike_station" to searchItem.station.id
                    is SearchItem.WorkItem, is SearchItem.MyLocationItem -> return@transaction
                    else -> throw IllegalStateException("Unknown type: $searchItem")
                }
                // recentSearchesObservable later uses the id of the inserted row as its recentsId,
                // which decides the newest-first order.
                database.recentSearchQueries.insertRow(type, id)
                Timber.v("Ending recent search transaction of $searchItem")
            }
        }
    }
}

// Tags a stored search item with the id of its recent-search row, used for ordering.
internal fun <T : SearchItem> wrapWithRecentsId(
    single: Single<Optional<T>>,
    recentsId: Long
): Single<Optional<WrappedSearchItem>> {
    // An Empty input stays Empty, which lets the filter in recentSearchesObservable drop items
    // that no longer exist.
    return single.map { opt ->
        if (opt.isPresent) {
            val searchItem = opt.value ?: throw NoSuchElementException("No value present")
            Optional.Present(WrappedSearchItem(recentsId, searchItem))
        } else {
            Optional.Empty
        }
    }
}
