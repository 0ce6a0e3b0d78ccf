/*
 * Supplies a location picker view with pickable places and the user's favorites, taken from the
 * selected quick-filter tab or from a typed search query. Each list stream is combined with the
 * favorites stream, so the view receives both on every update. Only one list subscription is live
 * at a time: starting a new tab or query disposes the previous one. The isLoading subject turns
 * true on subscribe and false on the first result or error. onStart restores whichever tab or
 * query was active last.
 */
package com.garvivik.travel.search.locationpicker

import com.melsanor.apputils.common.util.Optional
import com.garvivik.travel.search.LocationPickerItem
import com.garvivik.travel.search.SearchItem
import com.garvivik.travel.util.Analytics
import com.garvivik.travel.util.BasePresenter
import com.garvivik.travel.util.ErrorUtils
import com.garvivik.travel.util.ScaniaLocationManager
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject

class LocationPickerPresenterImpl @Inject constructor(
  model: LocationPickerModel,
  initialFilter: Filter?,
  locationManager: ScaniaLocationManager,
  private val pickerMode: PickerMode
) :
  BasePresenter<LocationPickerView, LocationPickerModel>(model), LocationPickerPresenter {

  /**
   * Falls back to RECENTS when none is injected; it survives query changes, so clearing the search
   * returns to this tab.
   */
  private var currentFilter = initialFilter ?: Filter.RECENTS

  /**
   * Empty means no search is active; onStart, updateFilter and selectItem branch on this.
   */
  private var currentQuery = ""

  /**
   * A BehaviorSubject replays the latest value, so a view that subscribes late still sees the
   * current loading state.
   */
  private val isLoading = BehaviorSubject.createDefault(false)

  /**
   * Merges the last known device location, wrapped as a MyLocationItem, into the recents list;
   * with no location, recents pass through unchanged.
   */
  private val recentsObservable = model.recentAndWork
    .zipWith(
      locationManager.optionalLastLocation().flatMapObservable { location ->
        val myLocation: Optional<SearchItem> = if (location is Optional.Present) {
          Optional.Present(SearchItem.MyLocationItem(location.value!!))
        } else {
          Optional.Empty
        }
        Observable.just(myLocation)
      },
      BiFunction<List<LocationPickerItem>, Optional<SearchItem>, List<LocationPickerItem>> { recents, myLocationOptional ->
        // The current location goes last when picking a destination, first otherwise
        if (myLocationOptional is Optional.Present) {
          val myLocation = myLocationOptional.value!!
          // For example, recents [A, B] become [A, B, Me] for a destination and [Me, A, B] in any
          // other mode.
          if (pickerMode == PickerMode.DESTINATION) {
            (recents + myLocation)
          } else {
            (listOf(myLocation) + recents)
          }
        } else {
          recents
        }
      }
    )

  private val restaurantsObservable = model.restaurants

  /**
   * Holds the list subscription currently feeding the view, so the next tab or query can cancel
   * it.
   */
  private var itemDisposable: Disposable? = null

  override fun isLoading() = isLoading

  override fun onStart() {
    super.onStart()
    if (currentQuery.isEmpty()) {
      selectQuickFilter(currentFilter)
    } else {
      updateFilter(currentQuery)
    }
  }

  override fun applyQuickFilter(filter: Filter) {
    currentFilter = filter
    // Picks the list source for the tab and logs that tab's analytics event; any other filter
    // yields a single empty list.
    val observable = when (filter) {
      Filter.RECENTS -> {
        Analytics.logSearchRecentsTabView()
        recentsObservable
      }

      Filter.RESTAURANTS -> {
        Analytics.logSearchRestaurantsTabView()
        restaurantsObservable
      }

      Filter.SAVED -> {
        // A one-shot read of favorites is used only for analytics; the list itself comes from the
        // stream returned below.
        model.favoritesAndWork.firstOrError().subscribe(
          { Analytics.logFavoritesTabView(it.size - 1) },
          ErrorUtils::onRxError
        )
        model.favoritesAndWork
      }

      Filter.MEETINGS -> {
        model.hasCalendarPermission.firstOrError().flatMap { hasCalendarPermission ->
          if (hasCalendarPermission) {
            model.meetings.firstOrError().map { meetings ->
              var withMeetingRoomCount = 0
              var withoutMeetingRoomCount = 0
              meetings.forEach {
                if (it is SearchItem.MeetingItem) {
                  if (it.calendarEvent.meetingRoom != null) {
                    withMeetingRoomCount += 1
                  } else {
                    withoutMeetingRoomCount += 1
                  }
                }
              }
              Triple(withMeetingRoomCount, withoutMeetingRoomCount, true)
            }
          } else {
            // Without calendar permission, meetings are not read and (0, 0, false) is logged.
            Single.just(Triple(0, 0, false))
          }
        }.subscribe(
          { (count, countWithoutMeetingRoom, found) -> Analytics.logSearchMeetingsTabView(count, countWithoutMeetingRoom, found) },
          ErrorUtils::onRxError
        )
        model.meetings
      }

      else -> Observable.just(emptyList())
    }.doOnSubscribe {
      isLoading.onNext(true)
    }.doOnNext {
      isLoading.onNext(false)
    }.doOnError {
      isLoading.onNext(false)
    }


    // combineLatest emits only once both streams have emitted, then again whenever either one
    // changes.
    val listDisposable = Observable.combineLatest(
      observable,
      model.favoritesAndWork,
      BiFunction<List<LocationPickerItem>, List<LocationPickerItem>, Pair<List<LocationPickerItem>, List<LocationPickerItem>>> { list, favorites ->
        Pair(list, favorites)
      }
    ).subscribe(
      { (list, favorites) -> view.onItemsUpdated(list, favorites) },
      ErrorUtils::onRxError
    )
    addDisposable(listDisposable)
    // Cancels the previous tab's subscription so its late results cannot overwrite the new list.
    itemDisposable?.dispose()
    itemDisposable = listDisposable
  }

  private fun selectQuickFilter(filter: Filter) {
    applyQuickFilter(filter)
    view.onQuickFilterSelected(filter)
  }

  override fun updateFilter(filter: CharSequence) {
    // Tabs are hidden while there is text to search.
    view.quickFiltersVisible = filter.isEmpty()
    currentQuery = filter.toString()
    // An empty query returns to the last selected tab instead of searching.
    if (filter.isEmpty()) {
      selectQuickFilter(currentFilter)
    } else {
      val listDisposable = Observable.combineLatest(
        model.filterWith(filter),
        model.favoritesAndWork,
        BiFunction<List<LocationPickerItem>, List<LocationPickerItem>, Pair<List<LocationPickerItem>, List<LocationPickerItem>>> { list, favorites ->
          Pair(list, favorites)
        }
      )
        .doOnSubscribe { isLoading.onNext(true) }
        .doOnNext { isLoading.onNext(false) }
        .doOnError { isLoading.onNext(false) }.subscribe(
          { (list, favorites) -> view.onItemsUpdated(list, favorites) },
          ErrorUtils::onRxError
        )
      itemDisposable?.dispose()
      itemDisposable = listDisposable
      disposeOnStop(listDisposable)
    }
  }

  override fun removeFromFavorites(searchItem: SearchItem) {
    model.removeFromFavorites(searchItem).subscribe(
      {
        // The undo prompt is offered only while the saved tab is showing.
        if (currentFilter == Filter.SAVED) {
          view.showUndoButton(searchItem)
        }
      },
      ErrorUtils::onRxError
    ).also { disposeOnStop(it) }
  }

  override fun isInFavorites(item: SearchItem): Single<Boolean> {
    // Takes the first favorites snapshot and checks membership by equality.
    return model.favoritesAndWork.map { it.contains(item) }.firstOrError()
  }

  override fun selectItem(item: SearchItem) {
    // Reports SEARCH as the source whenever a query is active, otherwise the current tab.
    Analytics.logSearchItemSelected(item, if (currentQuery.isNotEmpty()) Filter.SEARCH else currentFilter, pickerMode)
    view.onFinishWithResult(item)
  }

override fun addToFavorites(searchItem: SearchItem) {
  // Logged before the save completes, so it is recorded even if the save fails.
  Analytics.logItemSaved(searchItem)
  model.addToFavorites(searchItem)
    .subscribe({}, ErrorUtils::onRxError)
    .also { disposeOnStop(it) }
}
}
