/*
 * Holds one ticket's owner, code, validity date range and ticket type.
 */
package com.garvivik.travel.repositories.data

import org.threeten.bp.LocalDate

data class Ticket(
    val userName: String,
    val ticketCode: String,
    val validFrom: LocalDate,
    val validTo: LocalDate,
    val type: TicketType
)
