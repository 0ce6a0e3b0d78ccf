/*
 * Builds the picker's streams by combining repository data with RxJava. Each stream maps
 * repository data to SearchItems or placeholder items, then passes through calcDistances, which
 * reads the last known location once per emission and writes a distance into each SearchItem. The
 * work entry is derived once in workItemObservable and shared by recentAndWork, favoritesAndWork
 * and work. Favorite inserts and deletes run on the io scheduler.
 */
package com.garvivik.travel.search.locationpicker

import android.location.Location
import com.melsanor.apputils.common.util.Optional
import com.garvivik.travel.prefs.ScaniaTravelPreferences
import com.garvivik.travel.repositories.BuildingsRepository
import com.garvivik.travel.repositories.BusStopRepository
import com.garvivik.travel.repositories.CalendarRepository
import com.garvivik.travel.repositories.EBikeStationsRepository
import com.garvivik.travel.repositories.FavoritesRepository
import com.garvivik.travel.repositories.RecentSearchesRepository
import com.garvivik.travel.repositories.RestaurantsRepository
import com.garvivik.travel.repositories.data.Building
import com.garvivik.travel.search.CalendarPermissionMissingItem
import com.garvivik.travel.search.LocationPickerItem
import com.garvivik.travel.search.NoMeetingsItem
import com.garvivik.travel.search.NoSearchResultItem
import com.garvivik.travel.search.SearchItem
import com.garvivik.travel.search.SearchItem.BuildingItem
import com.garvivik.travel.search.SearchItem.BusStopItem
import com.garvivik.travel.search.SearchItem.EBikeStationItem
import com.garvivik.travel.search.SearchItem.MeetingItem
import com.garvivik.travel.search.SearchItem.MeetingRoomItem
import com.garvivik.travel.search.SearchItem.PublicStopItem
import com.garvivik.travel.search.SearchItem.RestaurantItem
import com.garvivik.travel.search.SearchItem.WorkItem
import com.garvivik.travel.search.SetWorkItem
import com.garvivik.travel.util.ObservableExt
import com.garvivik.travel.util.PermissionHelper
import com.garvivik.travel.util.ScaniaLocationManager
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class LocationPickerModelImpl @Inject constructor(
        private val busStopRepository: BusStopRepository,
        private val buildingsRepository: BuildingsRepository,
        recentSearchesRepository: RecentSearchesRepository,
        private val favoritesRepository: FavoritesRepository,
        private val calendarRepository: CalendarRepository,
        private val restaurantsRepository: RestaurantsRepository,
        private val eBikeStationsRepository: EBikeStationsRepository,
        private val permissionHelper: PermissionHelper,
        private val locationManager: ScaniaLocationManager,
        preferences: ScaniaTravelPreferences)
    : LocationPickerModel {

    /**
     * Re-evaluated whenever the stored work building id or the building list changes. It yields
     * SetWorkItem when no id is stored or the id matches no known building, and WorkItem for that
     * building otherwise.
     */
    private val workItemObservable: Observable<LocationPickerItem> = Observable.combineLatest(
            preferences.workBuildingIdObservable,
            buildingsRepository.observeBuildings,
            BiFunction { buildingIdOptional, buildings ->

                val buildingId = (buildingIdOptional as? Optional.Present<*>)?.value

                val building: Building? = buildingId?.let { id -> buildings.find { it.id == id } }

                when (building) {
                    null -> SetWorkItem
                    else -> WorkItem(building)
                }
            })

    override val recent: Observable<List<SearchItem>> =
            recentSearchesRepository.recentSearchesObservable
                    .flatMapSingle { calcDistances(it) }

    /**
     * Appends the work entry after the recent searches. As with any combineLatest, nothing is
     * emitted until both sources have emitted at least once.
     */
    override val recentAndWork: Observable<List<LocationPickerItem>> =
            Observable.combineLatest(
                    recentSearchesRepository.recentSearchesObservable,
                    workItemObservable,
                    BiFunction<List<SearchItem>, LocationPickerItem, List<LocationPickerItem>> {
                        favorites, workBuilding ->
                        favorites + workBuilding
                    }
            )
                    .flatMapSingle { calcDistances(it) }

    override val restaurants:
            Observable<List<LocationPickerItem>> = restaurantsRepository.observeRestaurants
                .map { restaurants -> restaurants.map { RestaurantItem(it) } }
                .flatMapSingle { calcDistances(it) }

    /**
     * With calendar permission, each event becomes a MeetingItem, and an empty calendar becomes a
     * single NoMeetingsItem. Without permission, the list is one CalendarPermissionMissingItem, so
     * the meetings list is never empty.
     */
    override val meetings: Observable<List<LocationPickerItem>> =
            permissionHelper.hasReadCalendarPermission
                    .flatMap {
                        if (it)
                            calendarRepository.eventsObservable
                                    .map { list -> list.map { MeetingItem(it) } }
                                    .map { if (it.isEmpty()) listOf(NoMeetingsItem) else it }
                        else
                            Observable.just(listOf(CalendarPermissionMissingItem))
                    }
                    .flatMapSingle { calcDistances(it) }


    override val hasCalendarPermission: Observable<Boolean> =
            permissionHelper.hasReadCalendarPermission

    override val favorites: Observable<List<SearchItem>> =
            favoritesRepository.favoriteListItemsObservable
                    .flatMapSingle { calcDistances(it) }

    /**
     * Favorites followed by the work entry; nothing is emitted until both sources have emitted.
     */
    override val favoritesAndWork: Observable<List<LocationPickerItem>> = Observable.combineLatest(
            favoritesRepository.favoriteListItemsObservable,
            workItemObservable,
            BiFunction<List<SearchItem>, LocationPickerItem, List<LocationPickerItem>>
            { favorites, work -> favorites + work })
            .flatMapSingle { calcDistances(it) }

    override val work: Observable<LocationPickerItem> =
            workItemObservable
                    .flatMapSingle { item -> calcDistances(item) }

    /**
     * Merges six item sources and keeps the items whose searchTerm contains the filter text,
     * ignoring case; an empty filter matches every item. The sort puts prefix matches first, then
     * orders by lower-cased term, then by typeOrder. For filter "st", "Stop A" comes before "Main
     * Station". A search with no matches emits a single NoSearchResultItem.
     */
    override fun filterWith(filter: CharSequence): Observable<List<LocationPickerItem>> {
        val observables = arrayListOf(
                busStopRepository.busStopsObservable
                        .map { it.map { BusStopItem(it) } },
                buildingsRepository.observeBuildings
                        .map { it.map { BuildingItem(it) } },
                buildingsRepository.observeRooms
                        .map { it.map { MeetingRoomItem(it) } },
                busStopRepository.publicBusStops
                        .map { it.map { PublicStopItem(it) } },
                restaurantsRepository.observeRestaurants
                        .map { it.map { RestaurantItem(it) } },
                eBikeStationsRepository.eBikesObservable
                        .map { list -> list.map { EBikeStationItem(it) } }
        )

        return ObservableExt.combineIterables(observables)
                .map { list -> list.filter { it.searchTerm.contains(filter.toString(), true) } }
                .map { list ->
                    list.sortedWith(compareBy<SearchItem> {
                        // false sorts before true, so terms that start with the filter come first.
                        !it.searchTerm.startsWith(filter.toString(), true)
                    }.thenBy {
                        it.searchTerm.toLowerCase()
                    }.thenBy {
                        // Classes missing from typeOrder map to Int.MAX_VALUE and sort after all
                        // listed types when the other keys tie.
                        typeOrder.indexOf(it::class.java).let {
                            when (it) {
                                (-1) -> Int.MAX_VALUE
                                else -> it
                            }
                        }
                    }
                    )
                }
                .map { if (it.isEmpty()) listOf(NoSearchResultItem) else it }
                .flatMapSingle { calcDistances(it) }
    }

    /**
     * Offers the first event that has a meeting room, in the order the calendar repository emits
     * them; events without a room are skipped. Without calendar permission, or when no event has a
     * room, Empty is emitted.
     */
    override fun nextMeeting(): Observable<Optional<LocationPickerItem>> =
            permissionHelper.hasReadCalendarPermission
                    .flatMap {
                        if (it) {
                            calendarRepository.eventsObservable
                                    .map {
                                        it.firstOrNull { it.meetingRoom != null }?.let {
                                            MeetingItem(it)
                                        }.let { item ->
                                            if (item == null) Optional.Empty else Optional.Present(item)
                                        }
                                    }
                        } else {
                            Observable.just(Optional.Empty)
                        }
                    }
            .flatMapSingle {
                // A distance is computed only for a present meeting; Empty passes through
                // unchanged.
                if (it.value != null) {
                    calcDistances(it.value!!).map { Optional.Present(it) }
                } else {
                    Single.just(it)
                }
            }

    /**
     * subscribeOn moves the repository write onto the io scheduler, whichever thread subscribes.
     */
    override fun addToFavorites(searchItem: SearchItem): Completable =
            favoritesRepository.insertItem(searchItem)
                    .subscribeOn(Schedulers.io())

    override fun removeFromFavorites(searchItem: SearchItem): Completable =
            favoritesRepository.deleteItem(searchItem)
                    .subscribeOn(Schedulers.io())

    /**
     * Returns a Single with the same list instance after setting distances in place through
     * calculateDistance. Only SearchItem entries are updated, so placeholders pass through.
     * Without a known location, no distances are touched.
     */
    private fun <T: LocationPickerItem> calcDistances(list: List<T>) =
            locationManager.optionalLastLocation()
                    .map { locationOptional ->
                        val myLocation: Location? = locationOptional.value
                        if (myLocation != null) {
                            list.filterIsInstance<SearchItem>()
                                    .forEach {
                                        it.calculateDistance(myLocation)
                                    }
                        }
                        list
                    }

    /**
     * Single-item form of calcDistances: a placeholder, or a call with no known location, returns
     * the item untouched.
     */
    private fun calcDistances(item: LocationPickerItem) =
        locationManager.optionalLastLocation()
            .map { locationOptional ->
                val myLocation: Location? = locationOptional.value
                if (myLocation != null && item is SearchItem) {
                    item.calculateDistance(myLocation)
                }
                item
            }
}

/**
 * Tie-breaking type order for search results, with buildings first and e-bike stations last.
 */
private val typeOrder: List<Class<out SearchItem>> = listOf(
        BuildingItem::class.java,
        BusStopItem::class.java,
        PublicStopItem::class.java,
        MeetingRoomItem::class.java,
        RestaurantItem::class.java,
        EBikeStationItem::class.java
)
