/*
 * Drives a trip search screen in which a launch option, used once per start, may fill in the
 * origin, the destination or the travel time, after which a route search runs once both ends are
 * known. onStart builds a one-shot chain that may check the work building, the next meeting and
 * the last known location. It then searches, shows the work picker or opens a location picker.
 * Assigning origin or destination updates the view and saves the item to recents, and route
 * results and loading state flow back through the view and isLoading.
 */
package com.garvivik.travel.search

import com.melsanor.apputils.common.util.Optional
import com.garvivik.travel.repositories.data.TravelTimeMode
import com.garvivik.travel.search.locationpicker.Filter
import com.garvivik.travel.search.locationpicker.PickerMode
import com.garvivik.travel.search.locationpicker.SearchOptions
import com.garvivik.travel.util.Analytics
import com.garvivik.travel.util.BasePresenter
import com.garvivik.travel.util.ErrorUtils
import com.garvivik.travel.util.STOCKHOLM_ZONE_ID
import com.garvivik.travel.util.ScaniaLocationManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import org.threeten.bp.LocalDateTime
import timber.log.Timber

class SearchPresenterImpl @Inject constructor(
    searchModel: SearchModel,
    private var searchOptions: SearchOptions?,
    private val locationManager: ScaniaLocationManager
) : BasePresenter<SearchView, SearchModel>(searchModel),
  SearchPresenter {

  /**
   * Set when a picker is cancelled while an end is still missing, so that onStart does nothing
   * while the screen navigates up.
   */
  private var pickerCancelled: Boolean = false

  override fun isLoading(): BehaviorSubject<Boolean> = isLoading
  /**
   * Starts false and is toggled around each route request; being a BehaviorSubject, it hands new
   * observers the latest value at once.
   */
  private val isLoading = BehaviorSubject.createDefault(false)

  /**
   * Defaults to departing now, cut to the whole minute.
   */
  override var travelTime: TravelTime = TravelTime(
      mode = TravelTimeMode.DepartAt,
      time = LocalDateTime.now().withSecond(0).withNano(0)
  )

  override var origin: SearchItem? = null
    set(value) {
      field = value
      view.onOriginChanged(value)
      // Every non-null assignment is written to recents, even when the same item is set again;
      // null only clears the field.
      value?.let {
        addDisposableNoCheckState(model.addToRecents(it).subscribe({
          Timber.d("Added $it to recent searches")
        }, ErrorUtils::onRxError))
      }
    }

  override var destination: SearchItem? = null
    set(value) {
      field = value
      view.onDestinationChanged(value)
      value?.let {
        addDisposableNoCheckState(model.addToRecents(it).subscribe({
          Timber.d("Added $it to recent searches")
        }, ErrorUtils::onRxError))
      }
    }

  override fun onStart() {
    if (pickerCancelled) return
    val options: SearchOptions? = searchOptions
    // Cleared so the option applies to one start only; onWorkPicked sets it again so that the next
    // onStart reruns the work flow.
    searchOptions = null

    var pickerFilter: Filter? = null
    var directToWork = false
    var directToMeeting = false
    when (options) {
      is SearchOptions.WithLocations -> {
        origin = options.origin
        destination = options.destination
      }
      is SearchOptions.WithFilter -> pickerFilter = options.filter
      is SearchOptions.ToWork -> directToWork = true
      is SearchOptions.ToMeeting -> directToMeeting = true
      null -> Unit
    }

    // Origin and destination start from the current fields, so items set earlier survive a later
    // start that has no options.
    val single = Observable.just(TravelInfo(origin = origin, destination = destination, shouldShowWorkPicker = false))
        // Direct to work or next meeting if necessary
        .flatMap { travelInfo ->
          when {
            directToWork -> {
              model.workBuildingObservable
                  .map { optionalWork ->
                    when (optionalWork) {
                      is Optional.Present -> {
                        val building = optionalWork.value
                        travelInfo.copy(destination = SearchItem.BuildingItem(building))
                      }
                      else -> travelInfo.copy(shouldShowWorkPicker = true)
                    }
                  }
            }
            directToMeeting -> {
              model.nextMeeting()
                  .map { optionalEvent ->
                    when (optionalEvent) {
                      is Optional.Present -> {
                        val event = optionalEvent.value
                        // Side effect inside map: a meeting at 09:00 Stockholm time gives "arrive
                        // by 08:57" local time.
                        travelTime = TravelTime(
                            mode = TravelTimeMode.ArriveBy,
                            time = event.startTime.atZone(STOCKHOLM_ZONE_ID)
                                .toLocalDateTime().minusMinutes(3))
                        // A meeting without a room makes checkNotNull throw, which ends in
                        // ErrorUtils::onRxError, and no picker opens.
                        travelInfo.copy(destination = SearchItem.MeetingRoomItem(checkNotNull(event.meetingRoom)))
                      }
                      else -> {
                        // Captured by the subscriber below, so the destination picker opens
                        // filtered to meetings.
                        pickerFilter = Filter.MEETINGS
                        travelInfo
                      }
                    }
                  }
            }
            else -> Observable.just(travelInfo)
          }
        }
        // Set current location if it's missing and needed and available
        .flatMap { travelInfo ->
          if (travelInfo.origin != null || travelInfo.destination == null) {
            Observable.just(travelInfo)
          } else {
            // Only reached when the destination is known and the origin is missing; if no last
            // location exists, the origin stays null and the origin picker opens.
            locationManager.optionalLastLocation()
                .map { location ->
                  when (location) {
                    is Optional.Present -> travelInfo.copy(origin = SearchItem.MyLocationItem(location.value))
                    else -> travelInfo
                  }
                }
                .toObservable()
          }
        }
        .firstOrError()
        .doOnSuccess { travelInfo ->
          view.onTimePicked(travelTime)

          view.onOriginChanged(travelInfo.origin)
          view.onDestinationChanged(travelInfo.destination)
          // Going through the setters saves both items to recents and notifies the view a second
          // time.
          origin = travelInfo.origin
          destination = travelInfo.destination
        }

    addDisposable(single.subscribe({ travelInfo ->
      when {
        // The work picker wins, and when both ends are missing the destination picker opens before
        // the origin picker.
        travelInfo.shouldShowWorkPicker -> view.onShowWorkPicker()
        travelInfo.destination != null && travelInfo.origin != null -> calculateRoute(
            travelInfo.origin,
            travelInfo.destination)
        travelInfo.destination == null -> view.onShowLocationPicker(PickerMode.DESTINATION, pickerFilter)
        travelInfo.origin == null -> view.onShowLocationPicker(PickerMode.ORIGIN, pickerFilter)
      }
    }, ErrorUtils::onRxError))
  }

  override fun swapRoute() {
    // Swapping needs both ends; otherwise nothing happens, not even the analytics event.
    val currentOrigin = origin ?: return
    val currentDestination = destination ?: return
    Analytics.logSwitchDirections()
    origin = currentDestination
    destination = currentOrigin
    calculateRoute(currentDestination, currentOrigin)
  }

  override fun onLocationPickerCanceled() {
    // With both ends set, cancelling leaves the current route on screen.
    if (origin == null || destination == null) {
      pickerCancelled = true
      view.onNavigateUp()
    }
  }

  private fun calculateRoute(origin: SearchItem, destination: SearchItem) {
    Analytics.logSearch(origin, destination, travelTime.mode)
    // Results reach the view on the main thread, and isLoading goes back to false on success or
    // error.
    val disposable = model.getDirections(origin, destination, travelTime)
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe { isLoading.onNext(true) }
        .doAfterTerminate { isLoading.onNext(false) }
        .subscribe(view::onSearchResult, ErrorUtils::onRxError)
    addDisposable(disposable)
  }

  override fun updateTravelTime(travelTime: TravelTime) {
    // Logging happens only on a real change, but the search below reruns even when the time is the
    // same.
    if (this.travelTime != travelTime) {
      Analytics.logTravelTimeChange()
    }
    this.travelTime = travelTime
    view.onTimePicked(travelTime)

    val currentOrigin = origin
    val currentDestination = destination
    if (currentOrigin != null && currentDestination != null) {
      calculateRoute(currentOrigin, currentDestination)
    }
  }

  override fun onWorkPicked() {
    searchOptions = SearchOptions.ToWork()
  }

  /**
   * Immutable carrier for the partly built search; each step returns a copy.
   */
  private data class TravelInfo(
      val origin: SearchItem?,
      val destination: SearchItem?,
      val shouldShowWorkPicker: Boolean
  )
}
