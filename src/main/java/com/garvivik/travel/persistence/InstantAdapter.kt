/*
 * Stores an Instant as epoch seconds in an integer column, so any fraction of a second is lost on
 * encode.
 */
package com.garvivik.travel.persistence

import com.squareup.sqldelight.ColumnAdapter
import org.threeten.bp.Instant

internal object InstantAdapter : ColumnAdapter<Instant, Long> {
	override fun decode(databaseValue: Long) = Instant.ofEpochSecond(databaseValue)
	override fun encode(value: Instant) = value.epochSecond
}
