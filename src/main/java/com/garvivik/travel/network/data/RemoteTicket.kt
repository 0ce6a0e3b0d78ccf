/*
 * Plain value for one ticket's holder, code, type and validity date range, with a companion
 * property that builds three sample tickets dated relative to today.
 */
package com.garvivik.travel.network.data

import org.threeten.bp.LocalDate

data class RemoteTicket(
    val userName: String,
    val ticketCode: String,
    val validFrom: LocalDate,
    val validTo: LocalDate,
    val ticketType: String,
) {
    companion object {
        /**
         * A getter rather than a stored list, so each access rebuilds all three tickets from the
         * current date. Results can differ if read on either side of midnight.
         */
        val mockTickets: List<RemoteTicket>
            get() {
                // The monthly ticket spans the current calendar month: on 15 March it runs from 1
                // March to 31 March, because the first of next month minus one day is this month's
                // last day. The daily ticket starts and ends today, and the weekly one ends seven
                // days after today.
                return listOf(
                    RemoteTicket(
                        userName = "Ticket McTickface",
                        ticketCode = "471111",
                        validFrom = LocalDate.now().withDayOfMonth(1),
                        validTo = LocalDate.now().plusMonths(1).withDayOfMonth(1).minusDays(1),
                        ticketType = "Monthly",
                    ),
                    RemoteTicket(
                        userName = "Ticket McTickface",
                        ticketCode = "471112",
                        validFrom = LocalDate.now(),
                        validTo = LocalDate.now(),
                        ticketType = "Daily",
                    ),
                    RemoteTicket(
                        userName = "Ticket McTickface",
                        ticketCode = "471113",
                        validFrom = LocalDate.now(),
                        validTo = LocalDate.now().plusDays(7),
                        ticketType = "Weekly",
                    ),
                )
            }
    }
}
