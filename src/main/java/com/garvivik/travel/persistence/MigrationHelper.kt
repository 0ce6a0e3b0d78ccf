/*
 * Base for one schema step; toVersion is the version the step produces.
 */
package com.garvivik.travel.persistence

import androidx.sqlite.db.SupportSQLiteDatabase

abstract class MigrationHelper {
	abstract val toVersion: Int
	abstract fun performMigration(db: SupportSQLiteDatabase)
}
