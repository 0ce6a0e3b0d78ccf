/*
 * Describes a stored ticket for a user, with its code, validity dates and a StoredTicketType. Impl
 * holds the values, and Adapter converts the three columns that are not plain strings or numbers.
 */
package com.garvivik.travel.persistence.model

import com.garvivik.travel.persistence.StoredTicketType
import com.squareup.sqldelight.ColumnAdapter
import org.threeten.bp.LocalDate

public interface Ticket {
  public val _id: Long

  public val userName: String

  public val ticketCode: String

  /**
   * Stored as a String column and converted through validFromAdapter.
   */
  public val validFrom: LocalDate

  public val validTo: LocalDate

  public val ticketType: StoredTicketType

  public data class Impl(
    override val _id: Long,
    override val userName: String,
    override val ticketCode: String,
    override val validFrom: LocalDate,
    override val validTo: LocalDate,
    override val ticketType: StoredTicketType
  ) : Ticket {
    public override fun toString(): String = """
        |Ticket.Impl [
        |  _id: $_id
        |  userName: $userName
        |  ticketCode: $ticketCode
        |  validFrom: $validFrom
        |  validTo: $validTo
        |  ticketType: $ticketType
        |]
        """.trimMargin()
  }

  /**
   * Each of the three conversions maps its Kotlin type to and from a String column value.
   */
  public class Adapter(
    public val validFromAdapter: ColumnAdapter<LocalDate, String>,
    public val validToAdapter: ColumnAdapter<LocalDate, String>,
    public val ticketTypeAdapter: ColumnAdapter<StoredTicketType, String>
  )
}
