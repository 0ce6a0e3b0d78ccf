/*
 * Streams the device position from RxLocation as RxJava types, gated on the location permission
 * reported by PermissionHelper. location() restarts on every permission change. When permission is
 * granted it requests high-accuracy updates; when permission is revoked it switches to a stream
 * that emits nothing, which disposes the earlier update subscription. observeTimedLocation() adds
 * a second gate from the position logging preference. lastLocation() and optionalLastLocation()
 * read only the first permission value and fetch the last known fix once. While the mock-location
 * preference is on, each path overwrites the latitude and longitude of the emitted Location with
 * fixed constants.
 */
package com.garvivik.travel.util

import android.content.Context
import android.location.Location
import com.melsanor.apputils.common.util.Optional
import com.google.android.gms.location.LocationRequest
import com.patloew.rxlocation.RxLocation
import com.garvivik.travel.prefs.ScaniaTravelPreferences
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton

/**
 * These replace the coordinates of every emitted Location while mock location is enabled.
 */
private const val MOCK_LAT = 59.167262
private const val MOCK_LONG = 17.634466


@Singleton
class ScaniaLocationManager @Inject constructor(context: Context,
                                                private val permissionHelper: PermissionHelper,
                                                private val preferences: ScaniaTravelPreferences
) {

    /**
     * Built once from the injected context and shared by the continuous and the last-known reads.
     */
    private val rxLocation: RxLocation = RxLocation(context)

    /**
     * Used only by location(); 5000L is the requested update interval in milliseconds.
     */
    private val locationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(5000L)

    // Location updates are only requested while the location permission is granted
    fun location(): Observable<Location> = permissionHelper.hasLocationPermission
        .distinctUntilChanged()
        .switchMap { hasPermission ->
            if (hasPermission) {
                // switchMap cancels this inner stream when a new permission value arrives, and
                // distinctUntilChanged above keeps repeated equal values from restarting updates.
                rxLocation
                    .location()
                    .updates(locationRequest)
                    .map {
                        // The preference is read for each fix, so toggling it takes effect on the
                        // next emission without resubscribing; the same Location object is
                        // modified and passed on.
                        if (preferences.isMockLocationEnabled) {
                            it.latitude = MOCK_LAT
                            it.longitude = MOCK_LONG
                        }
                        it
                    }
            } else {
                // never() neither emits nor completes, so the outer stream stays open until
                // permission is granted.
                Observable.never()
            }
        }

    /**
     * The fixes of [location], each with its time, while position logging is switched on in the
     * engineering settings; nothing while it is off.
     */
    fun observeTimedLocation(): Observable<Location> = preferences.positionLoggingObservable
        .distinctUntilChanged()
        .switchMap { isLoggingEnabled ->
            if (isLoggingEnabled) location() else Observable.never()
        }

    /**
     * Only the first permission value counts, and firstOrError errors if that stream completes
     * without one; the Maybe completes empty without permission or when no last fix is available.
     */
    fun lastLocation(): Maybe<Location> = permissionHelper.hasLocationPermission
        .firstOrError()
        .flatMapMaybe { hasPermission ->
            if (hasPermission) {
                rxLocation
                    .location()
                    .lastLocation()
                    .map {
                        if (preferences.isMockLocationEnabled) {
                            it.latitude = MOCK_LAT
                            it.longitude = MOCK_LONG
                        }
                        it
                    }
            } else {
                Maybe.empty()
            }
        }

    /**
     * Same lookup as lastLocation(), but absence arrives as a successful Optional.empty() instead
     * of an empty completion.
     */
    fun optionalLastLocation(): Single<Optional<Location>> = permissionHelper.hasLocationPermission
        .firstOrError()
        .flatMap<Optional<Location>> { hasPermission ->
            if (hasPermission) {
                rxLocation
                        .location()
                        .lastLocation()
                        .map { it: Location ->
                            if (preferences.isMockLocationEnabled) {
                                it.latitude = MOCK_LAT
                                it.longitude = MOCK_LONG
                            }
                            Optional.of(it)
                        }
                        .toSingle(Optional.empty())
            } else {
                Single.just(Optional.empty())
            }
        }
}
