/*
 * Implements TicketsModel by passing each call straight to TicketRepository, with no added
 * scheduling, caching or error handling, so the returned streams behave exactly as the
 * repository's do. registerUser maps to attachDevice and confirmUser to verifyDevice, and the
 * email and verification code are passed through unchanged.
 */
package com.garvivik.travel.tickets

import com.garvivik.travel.repositories.TicketRepository
import com.garvivik.travel.repositories.data.Ticket
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject

class TicketsModelImpl @Inject constructor(
        private val ticketRepository: TicketRepository
) : TicketsModel {
    override fun registerUser(email: String): Completable =
            ticketRepository.attachDevice(email)

    override fun confirmUser(verificationCode: String): Completable =
            ticketRepository.verifyDevice(verificationCode)

    override fun deleteCurrentUser(): Completable =
            ticketRepository.deleteCurrentUser()

    override fun observeTickets(): Observable<List<Ticket>> =
            ticketRepository.tickets()

    override fun fetchAndPersistTickets(): Single<List<Ticket>> =
            ticketRepository.fetchAndPersistTickets()
}
