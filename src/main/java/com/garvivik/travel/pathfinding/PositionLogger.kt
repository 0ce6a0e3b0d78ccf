/*
 * Records device positions as they arrive and uploads them in batches every five seconds. start
 * subscribes to timed locations and appends each one as a point to a shared list. It also starts
 * an interval that snapshots the list, posts it with the Firebase instance id, republishes the
 * same snapshot on pathSubject and then clears the list. The appender and the uploader both lock
 * on the list, so each point lands either in the current batch or in the next one. stop disposes
 * both subscriptions.
 */
package com.garvivik.travel.pathfinding

import com.melsanor.apputils.network.api.ApiResponse
import com.google.firebase.iid.FirebaseInstanceId
import com.garvivik.travel.common.GeoLocation
import com.garvivik.travel.network.ApiService
import com.garvivik.travel.network.data.AbsolutePathPoint
import com.garvivik.travel.prefs.ScaniaTravelPreferences
import com.garvivik.travel.util.ErrorUtils
import com.garvivik.travel.util.ScaniaLocationManager

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

import org.threeten.bp.Instant

import timber.log.Timber

/**
 * Collects location updates and periodically posts the recorded path to the server.
 */
@Singleton
class PositionLogger @Inject constructor(
    private val locationManager: ScaniaLocationManager,
    private val apiService: ApiService,
    private val preferences: ScaniaTravelPreferences) {

  // The list of measured locations.
  private val path: MutableList<AbsolutePathPoint> = ArrayList()
  /**
   * As a BehaviorSubject, it hands the most recently posted batch to each new subscriber.
   */
  val pathSubject: BehaviorSubject<List<AbsolutePathPoint>> = BehaviorSubject.create()
  private var locationDisposable: Disposable? = null
  private var loggingDisposable: Disposable? = null

  fun stop() {
    locationDisposable?.dispose()
    loggingDisposable?.dispose()
  }

  fun start() {
    // Add all measured locations to a list.
    locationDisposable = locationManager.observeTimedLocation()
        .subscribe({
          synchronized(path) {
            path.add(AbsolutePathPoint(
                GeoLocation(it.latitude, it.longitude),
                Instant.ofEpochMilli(it.time)))
          }
        }, ErrorUtils::onRxError)

    // Post measurements every 5 seconds when data is available.
    loggingDisposable = Flowable.intervalRange(0, Long.MAX_VALUE, 5, 5, TimeUnit.SECONDS, Schedulers.io())
        .filter { path.isNotEmpty() }
        .flatMapSingle {
          // Copies are taken under the lock before clear, so the posted and published lists keep
          // their points. For example, three points gathered in one five-second window go out
          // once, and the next batch starts empty.
          val response = synchronized(path) {
            val posted = apiService.postDeviceMovement(
                FirebaseInstanceId.getInstance().id,
                ArrayList(path))
            Timber.d("Posting device movement: $path")

            // Publish the posted path to subscribers.
            pathSubject.onNext(ArrayList(path))

            path.clear()
            posted
          }
          // Error responses are passed to ErrorUtils.onRxError while successes pass through. The
          // final subscriber ignores every emitted value.
          response.map { result ->
            when (result) {
              is ApiResponse.Success -> result
              is ApiResponse.Error -> ErrorUtils.onRxError(result.error)
            }
          }
        }
        .subscribe({ }, ErrorUtils::onRxError)
  }
}
