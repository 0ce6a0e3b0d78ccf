/*
 * Declares the operations on notification rows; insertRow takes Instant values directly, and
 * selectAll returns rows as Notification or in the mapper's type.
 */
package com.garvivik.travel.persistence.model

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import org.threeten.bp.Instant

public interface NotificationQueries : Transacter {
  public fun insertRow(
    notificationId: String,
    title: String,
    message: String,
    validToUtc: Instant,
    sentAtUtc: Instant,
    isRead: Boolean
  )

  /**
   * Finds the row by the notificationId string, not by the numeric _id.
   */
  public fun markAsRead(notificationId: String)

  public fun deleteExpiredNotifications()

  public fun selectAll(): Query<Notification>

  /**
   * The mapper receives all seven columns in declaration order, with the timestamps typed as
   * Instant.
   */
  public fun <T : Any> selectAll(mapper: (
    _id: Long,
    notificationId: String,
    title: String,
    message: String,
    validToUtc: Instant,
    sentAtUtc: Instant,
    isRead: Boolean
  ) -> T): Query<T>

  public fun deleteAll()
}
