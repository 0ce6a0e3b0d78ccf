/*
 * Callbacks the tickets presenter calls: loading indicators, which screen to show, new ticket
 * lists, and messages for an invalid email or an invalid or expired code.
 */
package com.garvivik.travel.tickets

import com.melsanor.apputils.common.mvp.PresenterView
import com.garvivik.travel.repositories.data.Ticket

interface TicketsView : PresenterView {
    fun isVisible(): Boolean
    fun onStartLoading()
    fun onStopLoading()
    fun onShowTickets()
    fun onShowRegistration()
    fun onShowVerification(email: String)
    fun onNewTickets(tickets: List<Ticket>)
    fun onInvalidEmailAddress()
    fun onInvalidCode()
    fun onExpiredCode()
}
