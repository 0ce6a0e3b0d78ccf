package com.melsanor.apputils.location

import com.google.android.gms.maps.model.LatLng

/**
 * A changeable [LatLng], so a loop can keep points without creating one per step.
 */
class MutableLatLng() {
	var latitude: Double = 0.0
	var longitude: Double = 0.0

	constructor(latLng: LatLng) : this() {
		set(latLng)
	}

	fun set(latLng: LatLng) {
		latitude = latLng.latitude
		longitude = latLng.longitude
	}

	fun toLatLng(): LatLng = LatLng(latitude, longitude)
}
