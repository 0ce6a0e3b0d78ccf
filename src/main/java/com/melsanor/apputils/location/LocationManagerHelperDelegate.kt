/*
 * Coordinates location access for a host activity or fragment. The host forwards its resume,
 * pause, permission-result, activity-result and save-state calls here. LocationManager events come
 * back through the LocationListener overrides, and this class answers them through
 * DelegateCallback: it requests the permission, launches a settings or Play Services resolution,
 * or asks the host to show an error with an action code. isResolvingProblems marks a fix the user
 * started with resolveProblems. Two saved flags stop the settings prompt and the Play Services
 * dialog from repeating after the screen is recreated.
 */
package com.melsanor.apputils.location

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.provider.Settings

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.melsanor.apputils.appcompat.util.PermissionUtils
import com.google.android.gms.common.GoogleApiAvailability

import timber.log.Timber

/**
 * Open, and permission is open, so a subclass can request a different location permission.
 */
open class LocationManagerHelperDelegate(
		protected val callback: DelegateCallback,
		savedInstanceState: Bundle?,
) : LocationManager.LocationListener {
	protected val locationManager = LocationManager.getInstance(callback.activity)
	/**
	 * True during a fix started by resolveProblems: it lets a settings resolution launch when the
	 * host does not fix problems automatically, and makes a settings denial retry. It is not saved
	 * across recreation.
	 */
	protected var isResolvingProblems = false
	/**
	 * Restored from the saved state, defaulting to false, so the settings resolution is launched
	 * at most once per screen; resolveProblems resets it to allow one more attempt.
	 */
	protected var hasAskedAboutLocationSettings = savedInstanceState?.getBoolean(STATE_HAS_ASKED_ABOUT_SETTINGS) ?: false
	protected var hasShownUnavailableDialog = savedInstanceState?.getBoolean(STATE_HAS_SHOWN_UNAVAILABLE_DIALOG) ?: false

	protected open val permission: String
		@LocationPermissionString
		get() = Manifest.permission.ACCESS_FINE_LOCATION

	/**
	 * Registers before checking so the listener receives the settings check's outcome; the check
	 * runs only once the permission is held.
	 */
	fun onResume() {
		locationManager.registerForLocationUpdates(this)
		if (PermissionUtils.hasPermission(callback.activity, permission)) {
			locationManager.checkLocationSettings()
		}
	}

	fun onPause() {
		locationManager.unregisterForLocationUpdates(this)
	}

	fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		if (requestCode == callback.locationPermissionRequestCode) {
			// An empty array means the request was interrupted, so nothing is shown; otherwise
			// only index 0 is read because requestPermission asks for exactly one permission.
			if (permissions.isNotEmpty()) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Make sure the snackbar disappears
					callback.hideLocationErrorWithAction()
				} else {
					isResolvingProblems = false
					// Code 1 is shown when a rationale can still be given, 2 when the system will
					// no longer show the prompt.
					val canAskAgain = ActivityCompat.shouldShowRequestPermissionRationale(callback.activity, permission)
					callback.showLocationErrorWithAction(if (canAskAgain) 1 else 2)
				}
			}
		}
	}

	/**
	 * Results are routed by request code alone, so the host's three codes must be distinct; other
	 * codes are ignored.
	 */
	fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		if (requestCode == callback.locationSettingsRequestCode) {
			locationManager.onLocationResolutionResult(resultCode)
		} else if (requestCode == callback.playServicesRequestCode) {
			locationManager.onPlayServicesResolutionResult(resultCode)
		}
	}

	fun onSaveInstanceState(outState: Bundle) {
		outState.putBoolean(STATE_HAS_ASKED_ABOUT_SETTINGS, hasAskedAboutLocationSettings)
		outState.putBoolean(STATE_HAS_SHOWN_UNAVAILABLE_DIALOG, hasShownUnavailableDialog)
	}

	/**
	 * Tries to fix location errors by asking for the permission or for the location settings.
	 */
	fun resolveProblems() {
		val activity = callback.activity

		if (!PermissionUtils.hasPermission(callback.activity, permission)) {
			// Before Android M permissions are granted at install, so a missing one cannot be
			// requested at runtime.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				throw SecurityException("Missing permission $permission, did you forget to add it to the manifest?")
			}
			isResolvingProblems = true
			// If it can still be requested it is recorded as asked and requested; otherwise the
			// app settings screen is opened so the user can grant it there.
			if (PermissionUtils.canAskForPermission(activity, permission)) {
				PermissionUtils.addAskedPermissions(activity, setOf(permission))
				requestPermission()
			} else {
				PermissionUtils.openSettingsScreen(activity)
			}

		} else if (locationManager.isLocationUnavailable) {
			// When LocationManager reports location as denied, the system location source settings
			// are opened directly; otherwise a fresh settings check is run.
			if (locationManager.hasDeniedLocation()) {
				activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).setFlags(FLAG_ACTIVITY_NEW_TASK))
			} else {
				hasAskedAboutLocationSettings = false
				isResolvingProblems = true
				locationManager.checkLocationSettings()
			}
		}
	}

	// region LocationListener
	override fun onLocationPermissionRequired() {
		// With a rationale due, only error 1 is shown; otherwise the permission is requested at
		// once for a host that fixes problems automatically, or error 5 waits for its action.
		if (PermissionUtils.shouldAskForPermission(callback.activity, permission)) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(callback.activity, permission)) {
				callback.showLocationErrorWithAction(1)
			} else if (callback.shouldFixProblemsAutomatically()) {
				requestPermission()
			} else {
				callback.showLocationErrorWithAction(5)
			}
		} else if (!PermissionUtils.hasPermission(callback.activity, permission)) {
			Timber.w("Unable to ask for permission")
			callback.showLocationErrorWithAction(2)
		}
	}

	override fun onLocationChanged(location: Location) {
		callback.onLocationChanged(location)
	}

	/**
	 * Uses the fragment when there is one so the result reaches its onRequestPermissionsResult,
	 * which forwards it back here.
	 */
	protected fun requestPermission() {
		val permissions: Array<String> = arrayOf(permission)
		val fragment = callback.fragment
		if (fragment != null) {
			fragment.requestPermissions(permissions, callback.locationPermissionRequestCode)
		} else {
			ActivityCompat.requestPermissions(callback.activity, permissions, callback.locationPermissionRequestCode)
		}
	}

	override fun onLocationResolutionRequired(intent: PendingIntent) {
		// After one prompt, later requests only show error 3 instead of prompting again.
		if (hasAskedAboutLocationSettings) {
			callback.showLocationErrorWithAction(3)
		} else if (callback.shouldFixProblemsAutomatically() || isResolvingProblems) {
			hasAskedAboutLocationSettings = true
			try {
				startIntentSender(intent, callback.locationSettingsRequestCode)
			} catch (e: IntentSender.SendIntentException) {
				Timber.e(e, "An error occurred when trying to change location settings.")
			}
		} else {
			// Skip asking and let the user press the snackbar action
			callback.showLocationErrorWithAction(6)
		}
		// Cleared in every branch, so one user-started fix triggers at most one dialog.
		isResolvingProblems = false
	}

	override fun onPlayServicesResolutionRequired(intent: PendingIntent) {
		try {
			startIntentSender(intent, callback.playServicesRequestCode)
		} catch (e: IntentSender.SendIntentException) {
			Timber.e(e, "An error occurred when trying to connect to Google Play Services.")
			// If the resolution intent cannot be sent, the connection is retried instead.
			locationManager.retryConnection()
		}
	}

	/**
	 * Prefers the fragment so onActivityResult arrives there with the given request code.
	 */
	private fun startIntentSender(intent: PendingIntent, requestCode: Int) {
		val fragment = callback.fragment
		if (fragment != null) {
			fragment.startIntentSenderForResult(intent.intentSender, requestCode, null, 0, 0, 0, null)
		} else {
			callback.activity.startIntentSenderForResult(intent.intentSender, requestCode, null, 0, 0, 0)
		}
	}

	override fun onLocationSettingsDenied() {
		// During a user-started fix a denial reruns resolveProblems, and the flag is cleared
		// afterwards; otherwise error 4 is shown.
		if (isResolvingProblems) {
			// Try to give reason for denying location settings if we're resolving problems
			resolveProblems()
			isResolvingProblems = false
		} else {
			callback.showLocationErrorWithAction(4)
		}
	}

	override fun onLocationServiceReady() {
		isResolvingProblems = false
		callback.hideLocationErrorWithAction()
		callback.onLocationServiceReady()
	}

	override fun onPlayServicesUnavailable(errorCode: Int) {
		// The flag is saved with the instance state, so the dialog appears at most once per
		// screen.
		if (!hasShownUnavailableDialog) {
			GoogleApiAvailability.getInstance().showErrorDialogFragment(callback.activity, errorCode, callback.playServicesRequestCode)
			hasShownUnavailableDialog = true
		}
	}

	override fun onPlayServicesConnected() {
		// Nothing here
	}

	override fun createLocationRequestFactory(): LocationRequestFactory {
		return callback.locationRequestFactory
	}
	// endregion

	@Retention(AnnotationRetention.SOURCE)
	annotation class LocationPermissionString

	/**
	 * Implemented by the host. It supplies the Activity, an optional Fragment to receive results,
	 * and the request codes that onActivityResult and onRequestPermissionsResult match. It
	 * receives location updates and error codes.
	 */
	interface DelegateCallback {

		val activity: Activity

		val fragment: Fragment?

		val locationRequestFactory: LocationRequestFactory

		val locationPermissionRequestCode: Int

		val locationSettingsRequestCode: Int

		val playServicesRequestCode: Int

		fun onLocationChanged(location: Location)

		fun showLocationErrorWithAction(errorCode: Int)

		fun hideLocationErrorWithAction()

		fun onLocationServiceReady()

		fun shouldFixProblemsAutomatically(): Boolean
	}

	companion object {
		/**
		 * Keys carry the class name so they do not clash with other entries in the host's Bundle.
		 */
		private const val STATE_HAS_ASKED_ABOUT_SETTINGS = "com.melsanor.apputils.location.LocationManagerHelperDelegate:hasAskedAboutSettings"
		private const val STATE_HAS_SHOWN_UNAVAILABLE_DIALOG = "com.melsanor.apputils.location.LocationManagerHelperDelegate:hasShownUnavailableDialog"
	}
}
