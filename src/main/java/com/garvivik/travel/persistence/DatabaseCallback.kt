/*
 * Creates the schema in a new database file and runs the migration helpers when an older file is
 * opened.
 */
package com.garvivik.travel.persistence

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import com.squareup.sqldelight.android.AndroidSqliteDriver
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class DatabaseCallback @Inject constructor() : SupportSQLiteOpenHelper.Callback(VERSION) {

	override fun onCreate(db: SupportSQLiteDatabase) {
		Database.Schema.create(AndroidSqliteDriver(db))
	}

	override fun onUpgrade(db: SupportSQLiteDatabase, from: Int, to: Int) {
		synchronized(this) {
			// Runs each helper whose target is above the old version, in list order: from version
			// 1 both V2 and V3 run, from version 2 only V3.
			MIGRATION_HELPERS
				.filter { it.toVersion > from }
				.forEach { it.performMigration(db) }
		}
	}
}
