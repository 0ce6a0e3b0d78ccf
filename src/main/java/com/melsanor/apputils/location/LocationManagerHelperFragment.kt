/*
 * Hosts LocationManagerHelperDelegate in a Fragment and acts as its callback. It creates the
 * delegate in onCreate with the saved state and forwards resume, pause, permission-result,
 * activity-result and save-state calls to it. Subclasses supply the location request factory,
 * location updates handling and a Snackbar for each error code. The Snackbar action calls
 * delegate.resolveProblems.
 */
package com.melsanor.apputils.location

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.google.android.material.snackbar.Snackbar

/**
 * This fragment helps handling the logic involved requesting runtime permissions and resolving Google Play Services
 * errors and Location configuration issues until a successful location fix can be retrieved.
 */

abstract class LocationManagerHelperFragment : Fragment(), LocationManagerHelperDelegate.DelegateCallback {
	/**
	 * Assigned in onCreate, so the forwarding lifecycle methods below depend on onCreate having
	 * run first.
	 */
	protected lateinit var delegate: LocationManagerHelperDelegate

	protected var snackbar: Snackbar? = null

	/**
	 * requireActivity throws when the fragment is detached, so the delegate must only use it while
	 * attached.
	 */
	override val activity: Activity get() = super.requireActivity()

	/**
	 * Returning this routes permission and intent requests through the fragment, so their results
	 * reach the overrides below.
	 */
	override val fragment: Fragment get() = this

	override val locationPermissionRequestCode: Int get() = REQ_CODE_LOCATION_PERMISSION
	override val locationSettingsRequestCode: Int get() = REQ_CODE_LOCATION_SETTINGS
	override val playServicesRequestCode: Int get() = REQ_CODE_PLAY_SERVICES

	override fun onLocationServiceReady() {
	}

	/**
	 * Defaults to true, so the delegate requests the permission and launches settings resolution
	 * without waiting for the Snackbar action.
	 */
	override fun shouldFixProblemsAutomatically(): Boolean = true

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		delegate = LocationManagerHelperDelegate(this, savedInstanceState)
	}

	override fun onResume() {
		super.onResume()
		delegate.onResume()
	}

	override fun onPause() {
		super.onPause()
		delegate.onPause()
	}

	override fun onRequestPermissionsResult(
		requestCode: Int,
		permissions: Array<out String>,
		grantResults: IntArray,
	) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		delegate.onRequestPermissionsResult(requestCode, permissions, grantResults)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		delegate.onActivityResult(requestCode, resultCode, data)
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		delegate.onSaveInstanceState(outState)
	}

	// region Snackbar helpers
	protected abstract fun createSnackbarWithAction(errorCode: Int, action: View.OnClickListener): Snackbar?

	// Override these methods in a subclass if you want a different behavior
	override fun showLocationErrorWithAction(errorCode: Int) {
		// Copied to a local for the null-safe check; while a Snackbar is shown or queued any new
		// error is dropped, even with a different code.
		val snackbar = snackbar
		if (snackbar?.isShownOrQueued == true) {
			// Make sure we don't stack up snackbars
			return
		}

		// A subclass may return null for a code, which leaves no Snackbar stored.
		this.snackbar = createSnackbarWithAction(errorCode, View.OnClickListener { delegate.resolveProblems() }).also {
			it?.show()
		}
	}

	override fun hideLocationErrorWithAction() {
		snackbar?.dismiss()
		// Clearing the reference lets the next error create a fresh Snackbar.
		snackbar = null
	}
	// endregion

	companion object {
		/**
		 * The delegate routes results by these codes, so they must differ from each other and from
		 * any other codes this fragment uses.
		 */
		protected const val REQ_CODE_LOCATION_PERMISSION = 1001
		protected const val REQ_CODE_LOCATION_SETTINGS = 1002
		protected const val REQ_CODE_PLAY_SERVICES = 1003
	}
}
