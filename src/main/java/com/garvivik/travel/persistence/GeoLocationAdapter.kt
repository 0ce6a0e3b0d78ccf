/*
 * Maps a GeoLocation to text and back.
 */
package com.garvivik.travel.persistence

import com.garvivik.travel.common.GeoLocation
import com.squareup.sqldelight.ColumnAdapter

// Stores a location as a single "latitude,longitude" text column.
object GeoLocationAdapter : ColumnAdapter<GeoLocation, String> {
	override fun decode(databaseValue: String): GeoLocation {
		val split = databaseValue.split(",")
		// Text without a comma fails on split[1]; "1.5,2.0" decodes to latitude 1.5 and longitude
		// 2.0.
		return GeoLocation(split[0].toDouble(), split[1].toDouble())
	}
	override fun encode(value: GeoLocation) = "${value.latitude},${value.longitude}"
}
