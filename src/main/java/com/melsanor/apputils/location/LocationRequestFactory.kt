package com.melsanor.apputils.location

import android.content.Context
import android.location.Location

import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsRequest

/**
 * Defines [LocationRequest] parameters and functionality for handling location updates. Extend and
 * implement this class if you don't want to use the default [LocationRequest] preferences or if you
 * need more advanced handling of location updates, e.g. only listening to one update, or listening
 * to updates for a certain time period.
 */
abstract class LocationRequestFactory(context: Context) {
	/**
	 * Uses the shared LocationManager instance for this context.
	 */
	protected val locationManager = LocationManager.getInstance(context)

	/**
	 * Override this property if you want to customize which location requests and settings to use.
	 */
	open val locationSettingsRequest: LocationSettingsRequest get() {
		// The default settings request holds only the single request from locationRequest.
		return LocationSettingsRequest.Builder()
				.addLocationRequest(locationRequest)
				.build();
	}

	abstract val locationRequest: LocationRequest

	/**
	 * This method is called every time the location provider reports a location update. Override
	 * this method if you want to handle location data outside the [LocationListener] provided in
	 * [LocationManager.registerForLocationUpdates].
	 */
	open fun onLocationChanged(location: Location?) {
		// Do nothing here
	}

	/**
	 * Invalidate the current location update subscription from the location provider. By calling
	 * this inside [onLocationChanged] you can implement single-shot update requests, or time-based
	 * requests, e.g. only listening to one update.
	 */
	protected fun invalidateLocationRequest() {
		// Restarts updates on the shared LocationManager, which is meant to be called from
		// onLocationChanged.
		locationManager.startUpdatingLocation();
	}
}
