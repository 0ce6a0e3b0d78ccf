/*
 * Saves favorites as rows of a type string and a foreign key, and rebuilds them into search items
 * by looking each key up in the matching repository. storedFavoritesObservable is the one shared
 * source of rows. isInFavorites reads a single snapshot of it, while favoriteListItemsObservable
 * resolves every row each time the query emits. insertItem and deleteItem write the same type
 * strings that the read side switches on, so all these string sets must stay in step.
 */
package com.garvivik.travel.repositories

import com.melsanor.apputils.common.util.contains
import com.melsanor.apputils.common.util.Optional
import com.melsanor.apputils.rxjava.util.EnsureMainThreadScheduler
import com.garvivik.travel.persistence.Database
import com.garvivik.travel.repositories.data.Building
import com.garvivik.travel.repositories.data.BusStop
import com.garvivik.travel.repositories.data.EBikeStation
import com.garvivik.travel.repositories.data.Poi
import com.garvivik.travel.repositories.data.PublicTransportStop
import com.garvivik.travel.search.SearchItem
import com.squareup.sqldelight.runtime.rx.asObservable
import com.squareup.sqldelight.runtime.rx.mapToList
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
class FavoritesRepository @Inject constructor(
		internal val database: Database,
		private val buildingsRepository: BuildingsRepository,
		private val busStopRepository: BusStopRepository,
		private val restaurantsRepository: RestaurantsRepository,
		private val eBikeStationsRepository: EBikeStationsRepository

) {

	/**
	 * replay(1) with refCount shares one query subscription among all subscribers and hands late
	 * subscribers the latest list; after the last subscriber leaves, the query is disposed and
	 * runs again on the next subscription.
	 */
	private val storedFavoritesObservable = database.favoriteQueries.selectAll()
			.asObservable().mapToList()
			.replay(1)
			.refCount()

	/**
	 * Answers once from the current snapshot and does not follow later changes. A row matches only
	 * if both key and type agree, e.g. a BusStop with id "42" matches ("bus_stop", "42") but not
	 * ("building", "42").
	 */
	fun isInFavorites(poi: Poi): Single<Boolean> = storedFavoritesObservable.firstOrError()
			.map {
				it.contains {
					it.foreignKey == poi.id && when (poi) {
						is Building -> "building"
						is BusStop -> "bus_stop"
						is PublicTransportStop -> "public_stop"
						is EBikeStation -> "ebike_station"
					} == it.type
				}
			}

	/**
	 * firstOrError turns the continuous building lookup into a one-shot answer; a missing building
	 * becomes an empty Optional, not an error.
	 */
	private fun getStoredBuilding(foreignKey: String): Single<Optional<SearchItem.BuildingItem>> =
			buildingsRepository.observeBuildingWithId(foreignKey)
					.map {
						if (it.isPresent) {
							Optional(SearchItem.BuildingItem(it.get()))
						} else {
							Optional.empty()
						}
					}
					.firstOrError()

	private fun getStoredRoom(foreignKey: String): Single<Optional<SearchItem.MeetingRoomItem>> =
			buildingsRepository.observeRoomWithId(foreignKey)
					.map {
						if (it.isPresent) {
							Optional(SearchItem.MeetingRoomItem(it.get()))
						} else {
							Optional.empty()
						}
					}
					.firstOrError()


	/**
	 * Scans the whole restaurant list for the first id equal to the key; no match yields an empty
	 * Optional.
	 */
	private fun getStoredRestaurant(foreignKey: String): Single<Optional<SearchItem.RestaurantItem>> =
			restaurantsRepository.observeRestaurants
					.map { restaurants ->
						restaurants.firstOrNull { restaurant ->
							restaurant.id == foreignKey
						}?.let { Optional(SearchItem.RestaurantItem(it)) } ?: Optional.empty()
					}
					.firstOrError()

	/**
	 * The map keeps the Single type, so no firstOrError is needed here, unlike the building and
	 * room lookups.
	 */
	private fun getStoredBusStop(foreignKey: String): Single<Optional<SearchItem.BusStopItem>> =
			busStopRepository.getBusStopWithId(foreignKey)
					.map {
						if (it.isPresent) {
							Optional(SearchItem.BusStopItem(it.get()))
						} else {
							Optional.empty()
						}
					}

	private fun getStoredPublicStop(foreignKey: String): Single<Optional<SearchItem.PublicStopItem>> =
			busStopRepository.getPublicStopWithId(foreignKey)
					.map {
						if (it.isPresent) {
							Optional(SearchItem.PublicStopItem(it.get()))
						} else {
							Optional.empty()
						}
					}

	private fun getStoredEBikeStation(foreignKey: String): Single<Optional<SearchItem>> =
			eBikeStationsRepository.getEBikeStationWithId(foreignKey)
					.map {
						if (it.isPresent) {
							Optional(SearchItem.EBikeStationItem(it.get()))
						} else {
							Optional.empty()
						}
					}

	/**
	 * fromAction defers the write until subscription, and the transaction wraps the insert; an
	 * unsupported subclass throws, which reaches the subscriber as onError.
	 */
	fun insertItem(searchItem: SearchItem): Completable = Completable.fromAction {
		database.transaction {
			Timber.v("Starting insert favorite transaction of $searchItem")
			val (type, id) = when (searchItem) {
				is SearchItem.BusStopItem -> "bus_stop" to searchItem.busStop.id
				is SearchItem.BuildingItem -> "building" to searchItem.building.id
				is SearchItem.RestaurantItem -> "restaurant" to searchItem.restaurant.id
				is SearchItem.MeetingRoomItem -> "meeting_room" to searchItem.room.id
				is SearchItem.PublicStopItem -> "public_stop" to searchItem.stop.id
				is SearchItem.EBikeStationItem -> "ebike_station" to searchItem.station.id
				else -> throw IllegalStateException("Unknown type: $searchItem")
			}
			database.favoriteQueries.insertRow(type, foreignKey = id)
			Timber.v("Ending insert favorite transaction of $searchItem")
		}
	}

	/**
	 * Removes the row by the same (type, foreign key) pair that insertItem writes, so both when
	 * blocks must map each item identically.
	 */
	fun deleteItem(searchItem: SearchItem): Completable = Completable.fromAction {
		database.transaction {
			Timber.v("Starting delete favorite transaction of $searchItem")
			val (type, id) = when (searchItem) {
				is SearchItem.BusStopItem -> "bus_stop" to searchItem.busStop.id
				is SearchItem.BuildingItem -> "building" to searchItem.building.id
				is SearchItem.RestaurantItem -> "restaurant" to searchItem.restaurant.id
				is SearchItem.MeetingRoomItem -> "meeting_room" to searchItem.room.id
				is SearchItem.PublicStopItem -> "public_stop" to searchItem.stop.id
				is SearchItem.EBikeStationItem -> "ebike_station" to searchItem.station.id
				else -> throw IllegalStateException("Unknown type: $searchItem")
			}
			database.favoriteQueries.deleteItem(type, foreignKey = id)
			Timber.v("Ending delete favorite transaction of $searchItem")
		}
	}

	/**
	 * lazy builds the chain once and shares it among callers. Each emitted row list becomes a list
	 * of lookup Singles, and an unknown type string ends the stream with an error.
	 */
	val favoriteListItemsObservable: Observable<List<SearchItem>> by lazy {
		storedFavoritesObservable.map {
			it.map {
				when (it.type) {
					"restaurant" -> getStoredRestaurant(it.foreignKey)
					"meeting_room" -> getStoredRoom(it.foreignKey)
					"building" -> getStoredBuilding(it.foreignKey)
					"bus_stop" -> getStoredBusStop(it.foreignKey)
					"public_stop" -> getStoredPublicStop(it.foreignKey)
					"ebike_station" -> getStoredEBikeStation(it.foreignKey)
					else -> throw IllegalStateException("Unknown type: ${it.type}")
				}
			}
		}
		.flatMapSingle {
			// Favorites whose stored item no longer exists are dropped from the list
			Observable.fromIterable(it)
			.concatMapEager {
				// concatMapEager subscribes to all lookups at once but emits results in row order.
				// For rows ("building", "B1") and ("bus_stop", "7") with B1 gone, the list is just
				// the bus stop item, delivered on the main thread.
				it
				.filter { it.isPresent }
				.map { it.get() }
				.toObservable()
			}
			.toList()
		}.observeOn(EnsureMainThreadScheduler)
	}

}
