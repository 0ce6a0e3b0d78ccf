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
    fun getRecent(): Observable<List<SearchItem>>

    fun getFavorites(): Observable<List<SearchItem>>

    fun getMeetings(): Observable<List<LocationPickerItem>>

    fun getWork(): Observable<LocationPickerItem>

    fun getRestaurants(): Observable<List<LocationPickerItem>>

    fun getRecentAndWork(): Observable<List<LocationPickerItem>>

    fun getFavoritesAndWork(): Observable<List<LocationPickerItem>>

    /**
     * Optional lets the stream report that there is no meeting, since an RxJava 2 Observable
     * cannot emit null.
     */
    fun nextMeeting(): Observable<Optional<LocationPickerItem>>

    fun getHasCalendarPermission(): Observable<Boolean>

    /**
     * Completes once the item is stored, or signals an error.
     */
    fun addToFavorites(searchItem: SearchItem): Completable

    /**
     * Completes once the item is removed, or signals an error.
     */
    fun removeFromFavorites(searchItem: SearchItem): Completable

    fun filterWith(filterText: CharSequence): Observable<List<LocationPickerItem>>
}
