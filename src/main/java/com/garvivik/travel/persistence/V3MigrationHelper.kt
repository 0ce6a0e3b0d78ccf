/*
 * Migration to version 3 that adds the Notification table.
 */
package com.garvivik.travel.persistence

import androidx.sqlite.db.SupportSQLiteDatabase

internal class V3MigrationHelper : MigrationHelper() {
	override val toVersion = 3
	override fun performMigration(db: SupportSQLiteDatabase) {
		// Inserting a notificationId that already exists replaces the old row. The two UTC columns
		// are integers, matching InstantAdapter's epoch seconds, and isRead is an integer flag.
		db.execSQL("""
            CREATE TABLE Notification (
                _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
                notificationId TEXT NOT NULL UNIQUE ON CONFLICT REPLACE,
                title TEXT NOT NULL,
                message TEXT NOT NULL,
                validToUtc INTEGER NOT NULL,
                sentAtUtc INTEGER NOT NULL,
                isRead INTEGER NOT NULL
            )
            """)
	}
}
