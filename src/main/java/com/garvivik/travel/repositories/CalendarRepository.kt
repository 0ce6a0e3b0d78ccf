/*
 * Builds a lazily created stream of the device calendar's timed event instances, from now until
 * the start of the day after tomorrow in the Stockholm zone, joined with the meeting rooms from
 * BuildingsRepository. The content-provider query runs on the io scheduler and emits again when
 * the provider reports changes. Each calendar or room emission recombines the two latest lists,
 * attaches a matching room to each event, sorts by start time and delivers on the main thread.
 * Nothing is emitted until both sources have produced a value.
 */
package com.garvivik.travel.repositories

import android.content.ContentUris
import android.content.Context
import android.provider.CalendarContract
import com.melsanor.apputils.rxjava.util.EnsureMainThreadScheduler
import com.garvivik.travel.prefs.ScaniaTravelPreferences
import com.garvivik.travel.repositories.data.CalendarEvent
import com.garvivik.travel.repositories.data.MeetingRoom
import com.garvivik.travel.util.STOCKHOLM_ZONE_ID
import com.squareup.sqlbrite3.BriteContentResolver
import com.squareup.sqlbrite3.SqlBrite
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import javax.inject.Singleton
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate

@Singleton
class CalendarRepository @Inject constructor(
  context: Context,
  buildingsRepository: BuildingsRepository,
  private val preferences: ScaniaTravelPreferences
) {

  /**
   * Wraps the content resolver so that queries become observables executed on the io scheduler.
   */
  private val briteContentResolver: BriteContentResolver =
    SqlBrite.Builder().build().wrapContentProvider(context.contentResolver, Schedulers.io())

  /**
   * Being lazy, the time window below is fixed at first access, so later subscribers share the
   * same start and end bounds.
   */
  val eventsObservable: Observable<List<CalendarEvent>> by lazy {
    val currentTime: Long = Instant.now().toEpochMilli()
    // Example: at 10:00 on a Monday in Stockholm this gives Wednesday 00:00, covering the rest of
    // today and all of tomorrow.
    val endTime = LocalDate.now(STOCKHOLM_ZONE_ID)
      .plusDays(2)
      .atStartOfDay(STOCKHOLM_ZONE_ID)
      .toInstant()
      .toEpochMilli()

    val uriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon()
    // The Instances URI expects the range start and then the end, in epoch millis, as appended
    // path segments, so this order matters.
    ContentUris.appendId(uriBuilder, currentTime)
    ContentUris.appendId(uriBuilder, endTime)
    val uri = uriBuilder.build()

    // Note: All-day events are excluded
    Observable
      .combineLatest(
        briteContentResolver
          .createQuery(
            uri,
            projection,
            /* selection = */ "${CalendarContract.Instances.ALL_DAY} = 0",
            /* selectionArgs = */ null,
            /* sortOrder = */ null,
            /* notifyForDescendants = */ false
          )
          .mapToList {
            // A null location becomes an empty string, so the room lookup below compares against a
            // non-null value.
            TentativeCalendarEvent(
              title = it.getString(titleIndex),
              location = it.getString(locationIndex) ?: "",
              startTime = Instant.ofEpochMilli(it.getLong(beginIndex)),
              endTime = Instant.ofEpochMilli(it.getLong(endIndex))
            )
          },
        buildingsRepository.observeRooms,
        BiFunction { calendarEvents: List<TentativeCalendarEvent>, rooms: List<MeetingRoom> ->
          return@BiFunction calendarEvents.map {
            // The room is the first whose booking name equals the location exactly, or null when
            // none matches.
            CalendarEvent(
              title = it.title,
              location = it.location,
              startTime = it.startTime,
              endTime = it.endTime,
              meetingRoom = rooms.firstOrNull { room -> room.bookingName == it.location }
            )
          }
        }
      ).map { it.sortedBy { calendarEvent -> calendarEvent.startTime } }
      .observeOn(EnsureMainThreadScheduler)
  }

}
