/*
 * Declares the operations the tickets presenter relies on: register, confirm and delete a user as
 * Completables, an ongoing Observable of tickets, and a one-shot Single of tickets.
 */
package com.garvivik.travel.tickets

import com.melsanor.apputils.common.mvp.PresenterModel
import com.garvivik.travel.repositories.data.Ticket
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface TicketsModel : PresenterModel {

    fun registerUser(email: String): Completable

    fun confirmUser(verificationCode: String): Completable

    fun deleteCurrentUser(): Completable

    fun observeTickets(): Observable<List<Ticket>>

    fun fetchAndPersistTickets(): Single<List<Ticket>>

}
