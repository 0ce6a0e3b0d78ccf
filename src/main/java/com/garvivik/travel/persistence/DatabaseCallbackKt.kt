/*
 * Holds the schema version and the migrations, ordered by target version.
 */
@file:JvmName("DatabaseCallbackKt")

package com.garvivik.travel.persistence

internal const val VERSION: Int = 3

internal val MIGRATION_HELPERS: List<MigrationHelper> = listOf(
	V2MigrationHelper(),
	V3MigrationHelper()
)
