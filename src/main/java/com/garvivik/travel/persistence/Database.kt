/*
 * Gives typed access to the SQLDelight database: four query groups plus Transacter for running
 * them in transactions. The companion builds an instance from a driver and the column adapters for
 * the Notification and Ticket tables, and Schema is what DatabaseCallback uses to create the
 * tables in a new file.
 */
package com.garvivik.travel.persistence

import com.garvivik.travel.persistence.model.FavoriteQueries
import com.garvivik.travel.persistence.model.Notification
import com.garvivik.travel.persistence.model.NotificationQueries
import com.garvivik.travel.persistence.model.RecentSearchQueries
import com.garvivik.travel.persistence.model.Ticket
import com.garvivik.travel.persistence.model.TicketQueries
import com.garvivik.travel.persistence.persistence.newInstance
import com.garvivik.travel.persistence.persistence.schema
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

interface Database : Transacter {
	val favoriteQueries: FavoriteQueries
	val recentSearchQueries: RecentSearchQueries
	val ticketQueries: TicketQueries
	val notificationQueries: NotificationQueries

	companion object {
		/**
		 * The two adapters must match the adapted columns of those tables; PersistenceModule
		 * supplies them.
		 */
		operator fun invoke(driver: SqlDriver,
			NotificationAdapter: Notification.Adapter,
			TicketAdapter: Ticket.Adapter): Database = Database::class.newInstance(driver, NotificationAdapter, TicketAdapter)
		val Schema: SqlDriver.Schema
			get() = Database::class.schema
	}
}
