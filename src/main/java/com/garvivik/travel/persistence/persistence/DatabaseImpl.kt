/*
 * Builds the SQLite database layer from one SqlDriver and the column adapters. It hands the driver
 * and this database to four query objects, which read the adapters and their listener lists
 * through it. Schema creates the four tables on a new database.
 */
package com.garvivik.travel.persistence.persistence

import com.garvivik.travel.persistence.Database
import com.garvivik.travel.persistence.model.Notification
import com.garvivik.travel.persistence.model.Ticket
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

internal class DatabaseImpl(
  driver: SqlDriver,
  internal val NotificationAdapter: Notification.Adapter,
  internal val ticketAdapter: Ticket.Adapter
) : TransacterImpl(driver), Database {
  /**
   * Passing this while the constructor is still running works because the query objects only read
   * database fields inside their methods, not while they are being built.
   */
  public override val favoriteQueries: FavoriteQueriesImpl = FavoriteQueriesImpl(this, driver)

  public override val notificationQueries: NotificationQueriesImpl =
      NotificationQueriesImpl(this, driver)

  public override val recentSearchQueries: RecentSearchQueriesImpl =
      RecentSearchQueriesImpl(this, driver)

  public override val ticketQueries: TicketQueriesImpl = TicketQueriesImpl(this, driver)

  public object Schema : SqlDriver.Schema {
    public override val version: Int
      get() = 1

    public override fun create(driver: SqlDriver): Unit {
      // A null identifier tells the driver not to cache these one-off statements.
      driver.execute(null, """
          |CREATE TABLE Ticket (
          |    _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |    userName TEXT NOT NULL,
          |    ticketCode TEXT NOT NULL,
          |    validFrom TEXT NOT NULL,
          |    validTo TEXT NOT NULL,
          |    ticketType TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // ON CONFLICT REPLACE means inserting an existing notificationId deletes the old row and
      // adds a new one with a fresh _id, so a re-sent notification overwrites its isRead value.
      driver.execute(null, """
          |CREATE TABLE Notification (
          |    _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |    notificationId TEXT NOT NULL UNIQUE ON CONFLICT REPLACE,
          |    title TEXT NOT NULL,
          |    message TEXT NOT NULL,
          |    validToUtc INTEGER NOT NULL,
          |    sentAtUtc INTEGER NOT NULL,
          |    isRead INTEGER NOT NULL
          |)
          """.trimMargin(), 0)
      // The pair (type, foreignKey) is unique, so adding the same pair again replaces the row
      // rather than failing.
      driver.execute(null, """
          |CREATE TABLE RecentSearch (
          |    _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |    type TEXT NOT NULL,
          |    foreignKey TEXT NOT NULL,
          |    UNIQUE(type, foreignKey) ON CONFLICT REPLACE
          |)
          """.trimMargin(), 0)
      driver.execute(null, """
          |CREATE TABLE Favorite (
          |    _id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |    type TEXT NOT NULL,
          |    foreignKey TEXT NOT NULL,
          |    UNIQUE(type, foreignKey) ON CONFLICT REPLACE
          |)
          """.trimMargin(), 0)
    }

    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int
    ): Unit {
    }
  }
}
