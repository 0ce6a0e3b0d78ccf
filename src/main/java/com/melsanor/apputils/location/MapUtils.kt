@file:JvmName("MapUtils")

package com.melsanor.apputils.location

import com.google.android.gms.maps.model.LatLng

import java.util.ArrayList
import java.util.RandomAccess

import kotlin.math.sqrt

/**
 * Checks if the point is within the given distance to another point, measured in meters
 */
fun LatLng.isWithinDistanceOf(other: LatLng, meters: Float): Boolean {
	return isWithinDistance(latitude, longitude, other.latitude, other.longitude, meters)
}

/**
 * Snaps this point to a polyline by finding the closest vertex or line
 */
fun LatLng.snapPointToPolyLine(vararg polyline: LatLng): LatLng {
	return snapPointToPolyLine(polyline.asList())
}

/**
 * Snaps this point to a polyline by finding the closest vertex or line
 */
fun LatLng.snapPointToPolyLine(polyline: List<LatLng>): LatLng {
	val returnPoint = MutableLatLng(this)
	val p0 = MutableLatLng()
	val p1 = MutableLatLng()
	// Lists without RandomAccess are copied so the indexed loop reads in constant time.
	val points = if (polyline is RandomAccess) polyline else ArrayList(polyline)
	// -1 means no segment yet. With fewer than two points it stays negative and a copy of this
	// point is returned.
	var minDistance = -1.0
	for (i in 0 until points.lastIndex) {
		val start = points[i]
		val end = points[i + 1]

		// Lat/lng are treated as plane coordinates in degrees. Strict < keeps the first segment on
		// ties.
		val dist = calculateDistanceToLineSegment(start.latitude, start.longitude, end.latitude, end.longitude, latitude, longitude)
		if (dist < minDistance || minDistance < 0) {
			p0.set(start)
			p1.set(end)
			minDistance = dist
		}
	}
	if (minDistance >= 0) {

		// t is measured from p1 toward p0, so t = 1 gives p0 and t = 0 gives p1.
		val dpLatitude = latitude - p1.latitude
		val dpLongitude = longitude - p1.longitude
		val p1p0Latitude = p0.latitude - p1.latitude
		val p1p0Longitude = p0.longitude - p1.longitude
		// Calculate the t that minimizes the distance
		val denom = p1p0Latitude * p1p0Latitude + p1p0Longitude * p1p0Longitude
		// Example: p0 (0,0), p1 (0,2), point (1,1) gives denom 4, t 0.5, result (0,1). A near-zero
		// segment snaps to p0.
		val t = (if (denom > 1e-6) {
			(dpLatitude * p1p0Latitude + dpLongitude * p1p0Longitude) / denom
		} else {
			1.0
		}).coerceIn(0.0, 1.0)

		// See if this represents one of the segment's
		// end points or a point in the middle.
		returnPoint.latitude = t * p0.latitude + (1 - t) * p1.latitude
		returnPoint.longitude = t * p0.longitude + (1 - t) * p1.longitude
	}
	return returnPoint.toLatLng()
}

/**
 * Calculate the distance between point pt and the segment p1 --> p2.
 */
private fun calculateDistanceToLineSegment(x1: Double, y1: Double, // P1
		x2: Double, y2: Double, // P2
		xm: Double, ym: Double // Pm
): Double {

	// x1,y1,   x2,y2   = end points of the line, the line segment is p1 to p2
	// xm,ym    = point from which we want to calculate the distance to line segment
	//
	//      *
	//      |
	//      |
	// p1---+-----------------p2
	//      |
	//      |
	//      * Pm

	// p1 to p2
	var dx = x2 - x1
	var dy = y2 - y1

	var dist: Double

	// A zero-length segment would divide by zero below, so the plain point distance is used.
	if (dx == 0.0 && dy == 0.0) {
		// it's a point not a line segment
		dx = xm - x1
		dy = ym - y1
		dist = sqrt(dx * dx + dy * dy)
		return dist
	}

	// Calculate the t that minimizes the distance
	var t = (dx * (xm - x1) + dy * (ym - y1)) / (dx * dx + dy * dy)

	// See if this represents one of the segment's
	// end points or a point in the middle.
	when {
		// Outside [0,1] the closest point is the nearer endpoint.
		t < 0 -> {
			dx = xm - x1
			dy = ym - y1
		}
		t > 1 -> {
			dx = xm - x2
			dy = ym - y2
		}
		else -> {
			dx = xm - (x1 + t * dx)
			dy = ym - (y1 + t * dy)
		}
	}

	dist = sqrt(dx * dx + dy * dy)
	return dist
}
