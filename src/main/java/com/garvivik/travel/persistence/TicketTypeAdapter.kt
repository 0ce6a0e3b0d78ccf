/*
 * Stores a ticket type as its typeName.
 */
package com.garvivik.travel.persistence

import com.squareup.sqldelight.ColumnAdapter

internal object TicketTypeAdapter : ColumnAdapter<StoredTicketType, String> {
	override fun encode(value: StoredTicketType) = value.typeName
	/**
	 * Unlike fromString, matching is case-sensitive, so the text "Daily" throws.
	 */
	override fun decode(databaseValue: String): StoredTicketType = StoredTicketType.values().firstOrNull { databaseValue == it.typeName }!!
}
