package com.melsanor.apputils.location

import android.location.Location

/**
 * Checks if the two points are within [meters] of each other, measured along the WGS84 ellipsoid.
 */
fun isWithinDistance(latitude1: Double, longitude1: Double, latitude2: Double, longitude2: Double, meters: Float): Boolean {
	val results = FloatArray(1)
	Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results)
	return results[0] <= meters
}
