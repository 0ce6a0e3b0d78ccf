/*
 * Converts ticket data between its stored, remote and app-level shapes.
 */
package com.garvivik.travel.repositories

import com.garvivik.travel.network.data.RemoteTicket
import com.garvivik.travel.persistence.StoredTicketType
import com.garvivik.travel.repositories.data.Ticket
import com.garvivik.travel.repositories.data.TicketType
import org.threeten.bp.LocalDate

/**
 * Its parameters follow the column order of selectAll; the row id is dropped.
 */
fun storedTicketMapper(id: Long, userName: String, ticketCode: String, validFrom: LocalDate, validTo: LocalDate, ticketType: StoredTicketType)
        = Ticket(userName, ticketCode, validFrom, validTo, ticketType.toTicketType())

private fun StoredTicketType.toTicketType() = when (this) {
        StoredTicketType.Daily -> TicketType.Daily
        StoredTicketType.Weekly -> TicketType.Weekly
        StoredTicketType.Monthly -> TicketType.Monthly
}

/**
 * The remote type string is parsed by TicketType.fromString rather than the stored enum.
 */
fun RemoteTicket.toTicket() = Ticket(userName, ticketCode, validFrom, validTo, TicketType.fromString(ticketType))
