/*
 * Presenter contract for the tickets screen: holds a nullable ticket list and exposes actions to
 * register, confirm, delete and reset a user.
 */
package com.garvivik.travel.tickets

import com.melsanor.apputils.common.mvp.Presenter
import com.garvivik.travel.repositories.data.Ticket

interface TicketsPresenter : Presenter<TicketsView> {
    var tickets: List<Ticket>?
    fun registerUser(email: String)
    fun confirmUser(verificationCode: String)
    fun deleteCurrentUser()
    fun resetRegistration()
    fun userEmail(): String?
}
