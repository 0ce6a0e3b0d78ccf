/*
 * Data contract behind the picker: Observable streams of picker items for each list (recents,
 * favorites, meetings, restaurants, work, text search), and Completables for changing favorites.
 * Lists typed LocationPickerItem may contain placeholder items instead of results.
 */
package com.garvivik.travel.search.locationpicker

import com.melsanor.apputils.common.mvp.PresenterModel
import com.melsanor.apputils.common.util.Optional
import com.garvivik.travel.search.LocationPickerItem
import com.garvivik.travel.search.SearchItem
import io.reactivex.Completable
import io.reactivex.Observable

interface LocationPickerModel : PresenterModel {

    /**
     * Returns a stream of list of recent [SearchItem]s.
     */
    val recent: Observable<List<SearchItem>>

    val favorites: Observable<List<SearchItem>>

    val meetings: Observable<List<LocationPickerItem>>

    val work: Observable<LocationPickerItem>

    val restaurants: Observable<List<LocationPickerItem>>

    val recentAndWork: Observable<List<LocationPickerItem>>

    val favoritesAndWork: Observable<List<LocationPickerItem>>

    /**
     * Emits an Optional, whose empty case means there is no upcoming meeting to offer.
     */
    fun nextMeeting(): Observable<Optional<LocationPickerItem>>

    val hasCalendarPermission: Observable<Boolean>

    fun addToFavorites(searchItem: SearchItem): Completable

    fun removeFromFavorites(searchItem: SearchItem): Completable

    fun filterWith(filterText: CharSequence): Observable<List<LocationPickerItem>>
}
