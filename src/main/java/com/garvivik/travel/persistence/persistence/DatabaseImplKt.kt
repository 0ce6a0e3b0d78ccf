/*
 * Exposes the schema and a factory as extensions on Database's class. Callers write
 * Database::class.schema or Database::class.newInstance(driver, adapters) and get a DatabaseImpl
 * without naming the internal type.
 */
@file:JvmName("DatabaseImplKt")

package com.garvivik.travel.persistence.persistence

import com.garvivik.travel.persistence.Database
import com.garvivik.travel.persistence.model.Notification
import com.garvivik.travel.persistence.model.Ticket
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

public val KClass<Database>.schema: SqlDriver.Schema
  get() = DatabaseImpl.Schema

public fun KClass<Database>.newInstance(
  driver: SqlDriver,
  NotificationAdapter: Notification.Adapter,
  TicketAdapter: Ticket.Adapter
): Database = DatabaseImpl(driver, NotificationAdapter, TicketAdapter)
