/*
 * Actions the picker view sends to its presenter: choosing an item, editing favorites, changing
 * filter text or quick filter, a loading stream and a per-item favorite check.
 */
package com.garvivik.travel.search.locationpicker

import com.melsanor.apputils.common.mvp.Presenter
import com.garvivik.travel.search.SearchItem
import io.reactivex.Observable
import io.reactivex.Single

interface LocationPickerPresenter : Presenter<LocationPickerView> {

    fun selectItem(item: SearchItem)

    fun addToFavorites(searchItem: SearchItem)

    fun removeFromFavorites(searchItem: SearchItem)

    fun updateFilter(filterText: CharSequence)

    fun applyQuickFilter(filter: Filter)

    fun isLoading(): Observable<Boolean>

    fun isInFavorites(item: SearchItem): Single<Boolean>
}
