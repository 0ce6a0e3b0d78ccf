/*
 * Stores a LocalDate as ISO text, with year, month and day joined by dashes.
 */
package com.garvivik.travel.persistence

import com.squareup.sqldelight.ColumnAdapter
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

internal object LocalDateAdapter : ColumnAdapter<LocalDate, String> {
	override fun encode(value: LocalDate) = value.format(DateTimeFormatter.ISO_LOCAL_DATE)
	/**
	 * LocalDate.parse reads that same ISO format, so encoded values read back unchanged.
	 */
	override fun decode(databaseValue: String) = LocalDate.parse(databaseValue)
}
