/*
 * Backs the search screen by wrapping several repositories behind SearchModel. It resolves the
 * saved work building id against the current building list. It fetches directions between two
 * search items, saves items to recents on the IO scheduler, and reports the first calendar event
 * if it has a meeting room. The calendar lookup only runs when read-calendar permission is
 * granted.
 */
package com.garvivik.travel.search

import com.melsanor.apputils.common.util.Optional
import com.garvivik.travel.prefs.ScaniaTravelPreferences
import com.garvivik.travel.repositories.BuildingsRepository
import com.garvivik.travel.repositories.CalendarRepository
import com.garvivik.travel.repositories.DirectionsRepository
import com.garvivik.travel.repositories.RecentSearchesRepository
import com.garvivik.travel.repositories.data.Building
import com.garvivik.travel.repositories.data.CalendarEvent
import com.garvivik.travel.util.PermissionHelper
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

internal class SearchModelImpl @Inject constructor(
  private val directionsRepository: DirectionsRepository,
  private val recentSearchesRepository: RecentSearchesRepository,
  private val calendarRepository: CalendarRepository,
  private val permissionHelper: PermissionHelper,
  preferences: ScaniaTravelPreferences,
  buildingsRepository: BuildingsRepository
) : SearchModel {

  /**
   * combineLatest emits nothing until both sources have emitted, then re-evaluates on every
   * emission from either. An id with no matching building gives Empty, not an error.
   */
  override val workBuildingObservable: Observable<Optional<Building>> = Observable.combineLatest(
    preferences.workBuildingIdObservable,
    buildingsRepository.observeBuildings,
    BiFunction<Optional<String>, List<Building>, Optional<Building>> { optionalId, buildings ->
      if (optionalId is Optional.Present) {
        val building = buildings.find {
          it.id == (optionalId.value ?: throw NoSuchElementException("No value present"))
        }
        if (building != null) Optional.Present(building) else Optional.Empty
      } else {
        Optional.Empty
      }
    }
  )

  /**
   * Both items need a non-null location. The !! checks run while the call is being built, so a
   * missing location throws right away instead of through the Single. The result pairs the
   * caller's own items with the repository response.
   */
  override fun getDirections(
    origin: SearchItem,
    destination: SearchItem,
    travelTime: TravelTime
  ): Single<RouteResult> =
    directionsRepository.getDirections(
      origin.title,
      destination.title,
      origin.location!!.latitude,
      origin.location.longitude,
      destination.location!!.latitude,
      destination.location.longitude,
      travelTime.mode,
      travelTime.time
    ).map { RouteResult(origin, destination, it) }


  /**
   * The insert is subscribed on the IO scheduler, so callers can subscribe from any thread.
   */
  override fun addToRecents(searchItem: SearchItem): Completable =
    recentSearchesRepository.insertItem(searchItem).subscribeOn(Schedulers.io())

  /**
   * Each permission emission triggers one fresh read of the event list. firstOrError takes only
   * the list present at that moment and errors if the stream completes without one.
   */
  override fun nextMeeting(): Observable<Optional<CalendarEvent>> =
    permissionHelper.hasReadCalendarPermission.flatMapSingle { hasPermission ->
      if (hasPermission) {
        calendarRepository.eventsObservable.firstOrError()
          .map { items ->
            if (items.isNotEmpty()) {
              // Only the first event is checked. If it has no meeting room, the result is Empty
              // even when a later event has one.
              if (items[0].meetingRoom != null) {
                return@map Optional.Present(items[0])
              }
            }

            Optional.Empty
          }
      } else {
        Single.just<Optional<CalendarEvent>>(Optional.Empty)
      }
    }
}
