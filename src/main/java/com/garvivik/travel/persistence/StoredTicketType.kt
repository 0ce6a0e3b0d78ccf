/*
 * Lists the ticket kinds with their stored lowercase names.
 */
package com.garvivik.travel.persistence

enum class StoredTicketType(val typeName: String) {
	Daily("daily"),
	Monthly("monthly"),
	Weekly("weekly");

	companion object {
		/**
		 * Matches ignoring case; an unknown name throws.
		 */
		fun fromString(s: String) = values().firstOrNull { it.typeName.equals(s, ignoreCase = true) }!!
	}
}
