/*
 * Describes a stored notification with a title, a message, a read flag and two UTC instants. Impl
 * carries the values, and Adapter bundles the conversions that the two timestamp columns need.
 */
package com.garvivik.travel.persistence.model

import com.squareup.sqldelight.ColumnAdapter
import org.threeten.bp.Instant

public interface Notification {
  public val _id: Long

  public val notificationId: String

  public val title: String

  public val message: String

  /**
   * Typed as an Instant here but stored as a Long through validToUtcAdapter.
   */
  public val validToUtc: Instant

  public val sentAtUtc: Instant

  public val isRead: Boolean

  public data class Impl(
    override val _id: Long,
    override val notificationId: String,
    override val title: String,
    override val message: String,
    override val validToUtc: Instant,
    override val sentAtUtc: Instant,
    override val isRead: Boolean
  ) : Notification {
    public override fun toString(): String = """
        |Notification.Impl [
        |  _id: $_id
        |  notificationId: $notificationId
        |  title: $title
        |  message: $message
        |  validToUtc: $validToUtc
        |  sentAtUtc: $sentAtUtc
        |  isRead: $isRead
        |]
        """.trimMargin()
  }

  /**
   * Each adapter maps an Instant to and from a Long, the form both timestamp columns take in the
   * database.
   */
  public class Adapter(
    public val validToUtcAdapter: ColumnAdapter<Instant, Long>,
    public val sentAtUtcAdapter: ColumnAdapter<Instant, Long>
  )
}
