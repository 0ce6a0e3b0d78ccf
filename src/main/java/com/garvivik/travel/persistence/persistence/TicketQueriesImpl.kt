/*
 * Stores and reads rows of the Ticket table through a SqlDriver. The dates and the ticket type are
 * kept as strings: insertRow turns them into text with the encode side of database.ticketAdapter,
 * and selectAll turns the text back with the decode side. Each encode and decode pair must
 * therefore round-trip. After every write, the selectAll queries registered on
 * database.ticketQueries are notified so that their listeners re-run.
 */
package com.garvivik.travel.persistence.persistence

import com.garvivik.travel.persistence.StoredTicketType
import com.garvivik.travel.persistence.model.Ticket
import com.garvivik.travel.persistence.model.TicketQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import org.threeten.bp.LocalDate

internal class TicketQueriesImpl(
  private val database: DatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), TicketQueries {
  /**
   * Holds the live queries built by selectAll, so that deleteAll and insertRow can notify them.
   */
  internal val selectAll: MutableList<Query<*>> = copyOnWriteList()

  override fun <T : Any> selectAll(mapper: (
    _id: Long,
    userName: String,
    ticketCode: String,
    validFrom: LocalDate,
    validTo: LocalDate,
    ticketType: StoredTicketType
  ) -> T): Query<T> = Query(0, selectAll, driver,
      "SELECT * FROM Ticket") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      database.ticketAdapter.validFromAdapter.decode(cursor.getString(3)!!),
      database.ticketAdapter.validToAdapter.decode(cursor.getString(4)!!),
      database.ticketAdapter.ticketTypeAdapter.decode(cursor.getString(5)!!)
    )
  }

  override fun selectAll(): Query<Ticket> = selectAll { _id, userName, ticketCode, validFrom,
      validTo, ticketType ->
    Ticket.Impl(
      _id,
      userName,
      ticketCode,
      validFrom,
      validTo,
      ticketType
    )
  }

  override fun deleteAll() {
    driver.execute(1, """DELETE FROM Ticket""", 0)
    notifyQueries(database.ticketQueries.selectAll)
  }

  override fun insertRow(
    userName: String,
    ticketCode: String,
    validFrom: LocalDate,
    validTo: LocalDate,
    ticketType: StoredTicketType
  ) {
    driver.execute(2,
        """INSERT INTO Ticket(userName, ticketCode, validFrom, validTo, ticketType)
          |VALUES (?1, ?2, ?3, ?4, ?5)""".trimMargin(), 5) {
          bindString(1, userName)
          bindString(2, ticketCode)
          bindString(3, database.ticketAdapter.validFromAdapter.encode(validFrom))
          bindString(4, database.ticketAdapter.validToAdapter.encode(validTo))
          bindString(5, database.ticketAdapter.ticketTypeAdapter.encode(ticketType))
        }
    notifyQueries(database.ticketQueries.selectAll)
  }
}
