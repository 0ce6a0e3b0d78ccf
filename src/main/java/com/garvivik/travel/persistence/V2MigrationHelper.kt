/*
 * Migration to version 2 that adds the Ticket table.
 */
package com.garvivik.travel.persistence

import androidx.sqlite.db.SupportSQLiteDatabase

internal class V2MigrationHelper : MigrationHelper() {
	override val toVersion = 2
	override fun performMigration(db: SupportSQLiteDatabase) {
		// validFrom and validTo are TEXT to hold LocalDateAdapter's ISO dates, and ticketType
		// holds the typeName strings written by TicketTypeAdapter.
		db.execSQL("""
            CREATE TABLE Ticket (
                _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
                userName TEXT NOT NULL,
                ticketCode TEXT NOT NULL,
                validFrom TEXT NOT NULL,
                validTo TEXT NOT NULL,
                ticketType TEXT NOT NULL
            )
            """)
	}
}
