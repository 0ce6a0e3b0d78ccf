package com.melsanor.apputils.location

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.melsanor.apputils.appcompat.util.PermissionUtils
import com.melsanor.apputils.common.concurrent.ensureMainThread
import com.melsanor.apputils.common.util.exponentialBackoff
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import timber.log.Timber

/**
 * Single instance from getInstance. Registration, unregistration and settings checks assert the
 * main thread, and every delayed step runs through a main-looper handler.
 */
class LocationManager private constructor(context: Context) : Handler.Callback {

    /**
     * The application context is kept because this instance lives as long as the process.
     */
    private val context: Context = context.applicationContext
    /**
     * Delayed messages (disconnect, retries, change-unavailable checks) come back to handleMessage
     * on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper(), this)
    private val locationCallbacks = LocationCallbacks()
    private val retrier = Retrier()
    private val googleApiClient: GoogleApiClient = GoogleApiClient.Builder(this.context)
            .addApi(LocationServices.API)
            .addConnectionCallbacks(locationCallbacks)
            .addOnConnectionFailedListener(locationCallbacks)
            .build()

    private var hasDeniedLocation = false

    /**
     * Indicates if the user has denied turning on the location settings. At this moment,
     * [LocationListener.onLocationSettingsDenied] has already been called for this listener.
     */
    fun hasDeniedLocation(): Boolean = hasDeniedLocation

    @State
    private var state: Int = STATE_DISCONNECTED

    private var listener: LocationListener? = null
    private var locationRequestFactory: LocationRequestFactory? = null

    /**
     * States in the location acquisition process.
     */
    @Retention(AnnotationRetention.SOURCE)
    private annotation class State

    /**
     * Callbacks for the location manager to interact with the entity that
     * uses the location manager.
     *
     * All callbacks are called from the main thread.
     *
     * @see LocationManager.registerForLocationUpdates
     */
    interface LocationListener {
        /**
         * Returns a [LocationRequestFactory] that this location manager should use.
         */
        fun createLocationRequestFactory(): LocationRequestFactory

        /**
         * Called whenever a new location is available.
         */
        fun onLocationChanged(location: Location)

        /**
         * Called when the location permission is required, read: there is not location
         * permission granted to the app.
         */
        fun onLocationPermissionRequired()

        /**
         * Called when the service is ready to be used but location settings need to be adjusted.
         */
        fun onLocationResolutionRequired(intent: PendingIntent)

        /**
         * Called when the service is ready to be used, meaning that permission is granted,
         * Google Play Services is installed and up to date, that Google Play Services is
         * connected and that the location settings are satisfied (location services are
         * turned on).
         */
        fun onLocationServiceReady()

        /**
         * Called when the user has denied turning on location settings ("Location Mode" on
         * Android 6.0+ or "Locations from Google" before that). We will continue to check for
         * changes, so when it's turned on, [.onLocationServiceReady] will be called.
         */
        fun onLocationSettingsDenied()

        /**
         * Called when the connection to Google Play Services has been successfully established
         * and the manager has started trying to get a location.
         */
        fun onPlayServicesConnected()

        /**
         * Called if the service is not available because of missing Google Play Services and
         * the [PendingIntent] in [intent] can be used to resolve the issue.
         */
        fun onPlayServicesResolutionRequired(intent: PendingIntent)

        /**
         * Called if the service is not available because of missing Google Play Services, but
         * there is no known resolution to the problem (that the user can take).
         */
        fun onPlayServicesUnavailable(errorCode: Int)
    }

    /**
     * One object serves as the location callback and the connection listeners. The same instance
     * must be passed to removeLocationUpdates to stop updates.
     */
    private inner class LocationCallbacks : LocationCallback(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

        // LocationCallback
        override fun onLocationAvailability(locationAvailability: LocationAvailability) {
            // A new availability event replaces any pending settings retry.
            handler.removeMessages(MSG_CHECK_SETTING_AND_RETRY)

            // If the location permission is not granted anymore, don't check settings
            // since this will fire an intent.
            if (!hasLocationPermission()) {
                return
            }

            if (locationAvailability.isLocationAvailable) {
                if (state != STATE_READY) {
                    onLocationServiceReady()
                }
            } else {
                // Passing retrier as the success callback means that when settings pass but
                // location is still unavailable, a retry is scheduled with backoff instead of
                // declaring ready.
                checkLocationSettings(retrier)
            }
        }

        // LocationCallback
        override fun onLocationResult(locationResult: LocationResult) {
            // A delivered location ends the retry series, so the next backoff starts from its
            // first delay.
            retrier.resetFailCount()
            onLocationChanged(locationResult.lastLocation)
        }

        // ConnectionCallbacks
        override fun onConnected(bundle: Bundle?) {
            Timber.d("Google API connected")

            state = STATE_CONNECTED
            listener?.onPlayServicesConnected()

            if (hasLocationPermission()) {
                checkLocationSettings()
            } else {
                listener?.onLocationPermissionRequired()
            }
        }

        // ConnectionCallbacks
        override fun onConnectionSuspended(i: Int) {
            // After suspension, startUpdatingLocation goes through updateApiClientConnection
            // instead of requesting updates.
            if (googleApiClient.isConnected) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationCallbacks)
            }
            state = STATE_DISCONNECTED
        }

        // OnConnectionFailedListener
        override fun onConnectionFailed(connectionResult: ConnectionResult) {
            state = STATE_DISCONNECTED
            if (connectionResult.hasResolution() && connectionResult.resolution != null) {
                listener?.onPlayServicesResolutionRequired(connectionResult.resolution!!)
            } else {
                listener?.onPlayServicesUnavailable(connectionResult.errorCode)
            }
        }
    }

    /**
     * A Retrier that can be used by [checkLocationSettings] when the state is changing as retries are being made.
     */
    private inner class Retrier : () -> Unit {

        private var failCount: Int = 0

        fun resetFailCount() {
            failCount = 0
        }

        override fun invoke() {
            failCount += 1
            if (listener != null) {
                // checkLocationSettings left the state at STATE_CHECKING_SETTINGS. Resetting it
                // lets the scheduled check run instead of returning early.
                state = STATE_CONNECTED
                handler.sendEmptyMessageDelayed(MSG_CHECK_SETTING_AND_RETRY, exponentialBackoff(500, failCount.toLong()))
            }
        }
    }

    val isLocationUnavailable: Boolean
        get() {
            // Reports unavailable only when the client is connected and the query succeeds. A
            // disconnected client or a thrown query counts as available.
            if (!googleApiClient.isConnected) {
                return false
            }
            return try {
                val result = LocationServices.FusedLocationApi.getLocationAvailability(googleApiClient)
                !result.isLocationAvailable
            } catch (e: RuntimeException) {
                false
            }
        }

    val lastLocation: Location?
        get() = LocationServices.FusedLocationApi.getLastLocation(googleApiClient)

    val isReadyAndHasLocationAccess: Boolean
        get() = state == STATE_READY && googleApiClient.isConnected && hasLocationPermission() && !isLocationUnavailable

    val isReady: Boolean
        get() = state == STATE_READY

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MSG_DISCONNECT -> handleDisconnectMessage()
            MSG_CHANGE_UNAVAILABLE_CHECK_LOCATION_SETTINGS -> handleChangeUnavailableCheckLocationSettingsMessage()
            MSG_CHECK_SETTING_AND_RETRY -> checkLocationSettings()
            else -> return false
        }
        return true
    }

    private fun handleDisconnectMessage() {
        val connected = googleApiClient.isConnected || googleApiClient.isConnecting
        // The delayed disconnect is dropped if a listener registered again meanwhile, or if the
        // client is already down.
        if (listener != null || !connected) {
            return  // Re-connected, ignore this
        }

        Timber.d("Disconnecting")
        // removeLocationUpdates needs a connected client. A client that is still connecting only
        // gets disconnect().
        if (googleApiClient.isConnected) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationCallbacks)
        }
        // Keeps a pending settings retry from firing after the disconnect.
        handler.removeMessages(MSG_CHECK_SETTING_AND_RETRY)
        googleApiClient.disconnect()
        state = STATE_DISCONNECTED
    }

    private fun handleChangeUnavailableCheckLocationSettingsMessage() {
        // Ignore if not listening to location updates
        if (listener == null || !googleApiClient.isConnected) {
            return
        }

        Timber.d("Change unavailable: Checking location settings")
        // Runs 500 ms after a SETTINGS_CHANGE_UNAVAILABLE result, when the user cannot be offered
        // a settings dialog.
        if (isLocationUnavailable) {
            Timber.d("Change unavailable: Location is turned off")
            hasDeniedLocation = true
            state = STATE_CONNECTED
            listener?.onLocationSettingsDenied()
        } else {
            Timber.d("Change unavailable: Location is turned on")
            hasDeniedLocation = false
            onLocationServiceReady()
        }
    }

    /**
     * Registers a listener for location updates. The manager will start
     * updating the location immediately if the Google API connection is established,
     * otherwise it will be started automatically when ready.
     *
     * Only one listener can be registered at the same time.
     *
     * @param listener Callbacks for the state of the location acquisition.
     * @throws IllegalStateException If there is already another registered listener.
     */
    fun registerForLocationUpdates(listener: LocationListener) {
        ensureMainThread()

        // Only one listener at a time. It must be unregistered with the same instance.
        check(this.listener == null) { "Attempted to register a new listener without unregistering the previous listener" }
        this.listener = listener
        // The factory lives exactly as long as the registration. checkLocationSettings and
        // onLocationChanged rely on it being non-null whenever listener is.
        this.locationRequestFactory = listener.createLocationRequestFactory()

        // Re-registering within the 5 s grace period keeps the existing connection.
        handler.removeMessages(MSG_DISCONNECT)
        updateApiClientConnection()

        // With STATE_DISCONNECTED or STATE_CONNECTING, onConnected carries on once the connection
        // is up.
        if (state == STATE_READY) {
            checkLocationSettings()
        } else if (state == STATE_CONNECTED) {
            if (!hasLocationPermission()) {
                listener.onLocationPermissionRequired()
            } else {
                checkLocationSettings()
            }
        }
    }

    fun unregisterForLocationUpdates(listener: LocationListener) {
        ensureMainThread()

        check(listener === this.listener) { "Attempted to unregister a listener that was not registered" }
        this.listener = null
        this.locationRequestFactory = null
        updateApiClientConnection()
    }

    private fun updateApiClientConnection() {
        val connected = googleApiClient.isConnected || googleApiClient.isConnecting
        if (listener == null && connected) {
            // Zero listeners left, disconnect soon, unless new listener
            if (!handler.hasMessages(MSG_DISCONNECT)) {
                // The hasMessages check keeps the first deadline instead of pushing it back on
                // each unregister.
                handler.sendEmptyMessageDelayed(MSG_DISCONNECT, 5000)
            }
        } else if (listener != null && !connected) {
            // Got a listener, start connecting
            googleApiClient.connect()
            state = STATE_CONNECTING
        }
    }

    /**
     * Checks that the location mode is configured properly, if not a safe state transition will occur and either
     * [LocationListener.onLocationResolutionRequired]
     * or, after checking again, [LocationListener.onLocationSettingsDenied] will be called dependent on the outcome
     * of the check.
     */
    fun checkLocationSettings() = checkLocationSettings {
        onLocationServiceReady()
    }

    internal fun checkLocationSettings(successCallback: () -> Unit) {
        ensureMainThread()
        val locationRequestFactory = this.locationRequestFactory
        // A missing factory means no listener. STATE_CHECKING_SETTINGS keeps a second request from
        // overlapping one in flight.
        if (locationRequestFactory == null || !googleApiClient.isConnected || state == STATE_CHECKING_SETTINGS) {
            return  // We will check or are checking after connecting
        }

        // Stays at STATE_CHECKING_SETTINGS until the result moves it. After
        // SETTINGS_CHANGE_UNAVAILABLE, the delayed message handler does that.
        state = STATE_CHECKING_SETTINGS
        handler.removeMessages(MSG_CHECK_SETTING_AND_RETRY)

        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationRequestFactory.locationSettingsRequest)
                .setResultCallback(object : ResultCallback<LocationSettingsResult> {
                    override fun onResult(result: LocationSettingsResult) {
                        val status = result.status
                        when (status.statusCode) {
                            LocationSettingsStatusCodes.SUCCESS -> {
                                Timber.d("Location settings are OK")
                                hasDeniedLocation = false
                                successCallback()
                            }
                            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                                Timber.d("Location settings: change unavailable")
                                // At most one change-unavailable check is pending at a time.
                                if (!handler.hasMessages(MSG_CHANGE_UNAVAILABLE_CHECK_LOCATION_SETTINGS)) {
                                    handler.sendEmptyMessageDelayed(MSG_CHANGE_UNAVAILABLE_CHECK_LOCATION_SETTINGS, 500)
                                }
                            }
                            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                                Timber.d("Location settings need resolution")
                                hasDeniedLocation = false
                                state = STATE_CONNECTED
                                listener?.onLocationResolutionRequired(status.resolution!!)
                            }
                            else -> state = STATE_CONNECTED
                        }
                    }
                })
    }

    /**
     * Notify the location manager that the result callback for
     * [.onLocationResolutionRequired]
     * has been called. This is typically done in `Activity.onActivityResult`,
     * but with the restriction that [.onLocationResolutionResult] must be called on the
     * main thread.
     *
     * If the location settings are now fulfilled, [.onLocationServiceReady]
     * will be called.
     *
     * @param resultCode The result code from `onActivityResult`.
     */
    fun onLocationResolutionResult(resultCode: Int) {
        // RESULT_OK is taken as settings satisfied, without checking again.
        if (resultCode == Activity.RESULT_OK) {
            onLocationServiceReady()
        } else {
            // Means the user has just denied changing location settings
            Timber.d("User just denied changing location settings, checking settings again")
            checkLocationSettings()
        }
    }

    /**
     * Notify the location manager that the result callback for
     * [LocationListener.onPlayServicesResolutionRequired]
     * has been called. This is typically done in `Activity.onActivityResult`,
     * but with the restriction that [.onPlayServicesResolutionResult] must be called on the
     * main thread.
     *
     * If the location settings are now fulfilled, [.onLocationServiceReady]
     * will be called.
     *
     * @param resultCode The result code from `onActivityResult`.
     */
    fun onPlayServicesResolutionResult(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            // Reconnects only if a listener is registered and the client is neither connected nor
            // connecting.
            updateApiClientConnection()
        }
    }

    /**
     * Unlike updateApiClientConnection, this leaves state unchanged.
     */
    fun retryConnection() {
        if (listener != null) {
            googleApiClient.connect()
        }
    }

    private fun onLocationServiceReady() {
        Timber.d("Location service ready")
        // State is set before the callback, so isReady is already true inside
        // onLocationServiceReady.
        state = STATE_READY
        listener?.onLocationServiceReady()
        handler.removeMessages(MSG_CHECK_SETTING_AND_RETRY)
        startUpdatingLocation()
    }

    fun startUpdatingLocation() {
        if (listener == null) {
            // We have been unregistered for location updates
            return
        }

        // Updates are requested only in STATE_READY. From STATE_CONNECTED the permission and
        // settings are checked first. Any other state only ensures a connection.
        if (state == STATE_READY) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, requireNotNull(locationRequestFactory).locationRequest, locationCallbacks, null)
        } else if (state == STATE_CONNECTED) {
            if (!hasLocationPermission()) {
                listener?.onLocationPermissionRequired()
            } else {
                checkLocationSettings()
            }
        } else {
            updateApiClientConnection()
        }
    }

    private fun hasLocationPermission(): Boolean {
        return PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun onLocationChanged(location: Location?) {
        if (listener == null) {
            return
        }

        // A null location is not passed to the listener, but the factory still receives it.
        if (location != null) {
            listener?.onLocationChanged(location)
        }

        requireNotNull(locationRequestFactory).onLocationChanged(location)
    }

    companion object {

        private const val STATE_DISCONNECTED = 0
        private const val STATE_CONNECTING = 1
        private const val STATE_CONNECTED = 2
        /** The Google API client is connected and checking the location settings.  */
        private const val STATE_CHECKING_SETTINGS = 3
        /** The location API is ready and updating the location.  */
        private const val STATE_READY = 4

        private const val MSG_DISCONNECT = 1
        private const val MSG_CHANGE_UNAVAILABLE_CHECK_LOCATION_SETTINGS = 2
        private const val MSG_CHECK_SETTING_AND_RETRY = 3

        /**
         * Written only from getInstance, which asserts the main thread, so no lock is used.
         */
        private var instance: LocationManager? = null

        fun getInstance(context: Context): LocationManager {
            ensureMainThread()
            instance?.let { return it }

            return LocationManager(context).also {
                instance = it
            }
        }

    }

}
