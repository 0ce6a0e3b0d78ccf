/*
 * Declares the operations on ticket rows: insert, read all and clear; no operation here deletes or
 * updates a single ticket.
 */
package com.garvivik.travel.persistence.model

import com.garvivik.travel.persistence.StoredTicketType
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import org.threeten.bp.LocalDate

public interface TicketQueries : Transacter {
  public fun insertRow(
    userName: String,
    ticketCode: String,
    validFrom: LocalDate,
    validTo: LocalDate,
    ticketType: StoredTicketType
  )

  public fun selectAll(): Query<Ticket>

  /**
   * The mapper receives the six columns, with the dates as LocalDate and the type as
   * StoredTicketType.
   */
  public fun <T : Any> selectAll(mapper: (
    _id: Long,
    userName: String,
    ticketCode: String,
    validFrom: LocalDate,
    validTo: LocalDate,
    ticketType: StoredTicketType
  ) -> T): Query<T>

  public fun deleteAll()
}
