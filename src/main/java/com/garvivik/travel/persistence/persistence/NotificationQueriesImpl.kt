/*
 * Reads and writes the Notification table. Timestamps move between Instant and stored INTEGER
 * values through the NotificationAdapter held by the database, and booleans are stored as 1 or 0.
 * Each write is followed by notifyQueries on the selectAll list so live notification queries
 * reload.
 */
package com.garvivik.travel.persistence.persistence

import com.garvivik.travel.persistence.model.Notification
import com.garvivik.travel.persistence.model.NotificationQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import org.threeten.bp.Instant

internal class NotificationQueriesImpl(
  private val database: DatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), NotificationQueries {
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  /**
   * isRead comes back true only for a stored 1, and any other number reads as false. The two
   * Instant columns are decoded by the database's NotificationAdapter.
   */
  public override fun <T : Any> selectAll(mapper: (
    _id: Long,
    notificationId: String,
    title: String,
    message: String,
    validToUtc: Instant,
    sentAtUtc: Instant,
    isRead: Boolean
  ) -> T): Query<T> = Query(3, selectAll, driver, "SELECT * FROM Notification",
      { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      database.NotificationAdapter.validToUtcAdapter.decode(cursor.getLong(4)!!),
      database.NotificationAdapter.sentAtUtcAdapter.decode(cursor.getLong(5)!!),
      cursor.getLong(6)!! == 1L
    )
  })

  public override fun selectAll(): Query<Notification> = selectAll { _id, notificationId, title,
      message, validToUtc, sentAtUtc, isRead ->
    Notification.Impl(
      _id,
      notificationId,
      title,
      message,
      validToUtc,
      sentAtUtc,
      isRead
    )
  }

  public override fun deleteAll() {
    driver.execute(4, """DELETE FROM Notification""", 0)
    notifyQueries(database.notificationQueries.selectAll)
  }

  /**
   * strftime('%s','now') gives the current Unix time in whole seconds as text. SQLite turns it
   * into a number when comparing it with the INTEGER column, so rows whose encoded validToUtc is
   * below it are removed.
   */
  public override fun deleteExpiredNotifications() {
    driver.execute(5, """
        |DELETE FROM Notification
        |WHERE validToUtc < strftime('%s','now')
        """.trimMargin(), 0)
    notifyQueries(database.notificationQueries.selectAll)
  }

  /**
   * If no row has this notificationId, nothing changes, yet listeners are still notified.
   */
  public override fun markAsRead(notificationId: String) {
    driver.execute(6, """
        |UPDATE Notification
        |SET isRead = 1
        |WHERE notificationId = ?1
        """.trimMargin(), 1) {
      bindString(1, notificationId)
    }
    notifyQueries(database.notificationQueries.selectAll)
  }

  public override fun insertRow(
    notificationId: String,
    title: String,
    message: String,
    validToUtc: Instant,
    sentAtUtc: Instant,
    isRead: Boolean
  ) {
    driver.execute(7, """
        |INSERT INTO Notification(notificationId, title, message, validToUtc, sentAtUtc, isRead)
        |VALUES (?1, ?2, ?3, ?4, ?5, ?6)
        """.trimMargin(), 6) {
      bindString(1, notificationId)
      bindString(2, title)
      bindString(3, message)
      bindLong(4, database.NotificationAdapter.validToUtcAdapter.encode(validToUtc))
      bindLong(5, database.NotificationAdapter.sentAtUtcAdapter.encode(sentAtUtc))
      // Stores true as 1 and false as 0, which is what the mapper's == 1L check reads back.
      bindLong(6, if (isRead) 1L else 0L)
    }
    notifyQueries(database.notificationQueries.selectAll)
  }
}
