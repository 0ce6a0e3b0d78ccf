/*
 * Dagger module that builds the singleton database. provideDatabaseHelper opens the named SQLite
 * file with DatabaseCallback handling creation and upgrades, and provideDataBase wraps that helper
 * in an SQLDelight driver and adds the column adapters.
 */
package com.garvivik.travel.persistence

import android.app.Application
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.garvivik.travel.persistence.model.Notification
import com.garvivik.travel.persistence.model.Ticket
import com.squareup.sqldelight.android.AndroidSqliteDriver
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlin.jvm.JvmStatic

@Module
internal object PersistenceModule {

	@Provides
	@Singleton
	@JvmStatic
	@JvmName("provideDataBase\$persistence_release")
	internal fun provideDataBase(databaseHelper: SupportSQLiteOpenHelper): Database {

		val driver = AndroidSqliteDriver(databaseHelper)

		// Notification gets an Instant adapter for each of its two adapted columns, and Ticket
		// gets two date adapters and a ticket type adapter.
		val notificationAdapter = Notification.Adapter(
			InstantAdapter,
			InstantAdapter
		)
		val ticketAdapter = Ticket.Adapter(
			LocalDateAdapter,
			LocalDateAdapter,
			TicketTypeAdapter
		)

		return Database(
			driver = driver,
			NotificationAdapter = notificationAdapter,
			TicketAdapter = ticketAdapter
		)
	}

	@Provides
	@Singleton
	@JvmStatic
	fun provideDatabaseHelper(databaseCallback: DatabaseCallback, application: Application): SupportSQLiteOpenHelper {
		val configuration = SupportSQLiteOpenHelper.Configuration.builder(application)
			.name("scaniatravel.db")
			.callback(databaseCallback)
			.build()
		// The helper opens the file lazily, so creation or migration through the callback happens
		// on first use.
		return FrameworkSQLiteOpenHelperFactory().create(configuration).apply {
			setWriteAheadLoggingEnabled(false)
		}
	}
}
