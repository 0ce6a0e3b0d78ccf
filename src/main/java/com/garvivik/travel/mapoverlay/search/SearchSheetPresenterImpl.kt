/*
 * Builds the search sheet's item list by combining five model streams once started, and sends each
 * new list to the view together with the favorites list. Toggling a favorite reads the current
 * favorites once, then adds or removes the item through the model. Every subscription goes to
 * disposeOnStop, so a fresh one is made on each start.
 */
package com.garvivik.travel.mapoverlay.search

import com.melsanor.apputils.common.util.Optional
import com.garvivik.travel.search.CalendarPermissionMissingSmallItem
import com.garvivik.travel.search.LocationPickerItem
import com.garvivik.travel.search.SearchItem
import com.garvivik.travel.search.SetWorkItem
import com.garvivik.travel.search.locationpicker.LocationPickerModel
import com.garvivik.travel.util.Analytics
import com.garvivik.travel.util.BasePresenter
import com.garvivik.travel.util.ErrorUtils
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function5
import timber.log.Timber
import javax.inject.Inject

class SearchSheetPresenterImpl @Inject constructor(model: LocationPickerModel) : BasePresenter<SearchSheetView, LocationPickerModel>(model), SearchSheetPresenter {

    companion object {
        /**
         * Limits how many recent items follow the favorites; recent entries that are already
         * favorites do not count toward it.
         */
        const val RECENT_LIMIT = 6
    }

    override fun onStart() {
        super.onStart()
        observeLocationPickerItems()
    }

    private fun observeLocationPickerItems() {
        // combineLatest waits until each of the five streams has emitted once, then rebuilds the
        // whole list whenever any of them emits again.
        val disposable = Observable.combineLatest(
                model.nextMeeting(),
                model.work,
                model.favorites,
                model.recent,
                model.hasCalendarPermission,
                Function5<Optional<LocationPickerItem>, LocationPickerItem, List<LocationPickerItem>, List<LocationPickerItem>, Boolean, Pair<List<LocationPickerItem>, List<LocationPickerItem>>> { nextMeeting, work, favorites, recent, hasCalendarPermission ->

                    val list = mutableSetOf<LocationPickerItem>()

                    val nextMeetingValue = nextMeeting.value
                    // The meeting is shown only while present, of the meeting type, and starting
                    // soon.
                    if (nextMeetingValue is SearchItem.MeetingItem && nextMeetingValue.startsSoon()) {
                        list.add(nextMeetingValue)
                    }

                    if (work is SearchItem.WorkItem) {
                        list.add(work)
                    }

                    list.addAll(favorites)
                    // Favorites are removed before the cap, so 8 recent items with 2 of them
                    // favorited leave 6, and all 6 are kept; the set also drops any item already
                    // added above.
                    list.addAll(recent.minus(favorites).take(RECENT_LIMIT))

                    // Work - set item at the end of local list
                    if (work is SetWorkItem) {
                        list.add(work)
                    }

                    if (!hasCalendarPermission) {
                        list.add(CalendarPermissionMissingSmallItem)
                    }

                    // Favorites go to the view separately from the mixed list.
                    return@Function5 list.toList() to favorites
                }
        ).subscribe({ (items, favorites) -> view.onItemsUpdated(items, favorites) }, { error -> Timber.e(error) })

        disposeOnStop(disposable)
    }

    override fun toggleFavorite(item: SearchItem) {
        val disposable = isInFavorites(item)
                .subscribe({ isFavorite ->
                    if (isFavorite) {
                        removeFromFavorites(item)
                    } else {
                        addToFavorites(item)
                    }
                }, ErrorUtils::onRxError)

        disposeOnStop(disposable)
    }

    private fun isInFavorites(item: SearchItem): Single<Boolean> {
        val favoritesObservable = model.favorites
                .map { favorites -> favorites.contains(item) }.firstOrError()
        return favoritesObservable
    }

    private fun addToFavorites(searchItem: SearchItem) {
        // The save is logged before the write is subscribed, so it is logged even if the write
        // fails; removal logs nothing.
        Analytics.logItemSaved(searchItem)

        disposeOnStop(model.addToFavorites(searchItem)
                .subscribe({}, ErrorUtils::onRxError))
    }

    private fun removeFromFavorites(searchItem: SearchItem) {
        disposeOnStop(model.removeFromFavorites(searchItem)
                .subscribe({}, ErrorUtils::onRxError))
    }
}
