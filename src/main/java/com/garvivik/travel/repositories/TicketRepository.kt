/*
 * Keeps a local ticket table in step with the remote ticket API and exposes it as a stream.
 * fetchAndPersistTickets loads tickets for the stored device id, keeps only storable types,
 * replaces the whole table and then returns the mapped tickets, while tickets() re-emits whenever
 * that table changes. attachDevice stores the device id that fetchAndPersistTickets and
 * verifyDevice read, so it has to succeed before either is called. A 403 or 404 while fetching
 * clears the current user and the ticket table and yields an empty list rather than an error.
 */
package com.garvivik.travel.repositories

import com.melsanor.apputils.common.util.contains
import com.melsanor.apputils.network.api.ApiResponse
import com.melsanor.apputils.rxjava.util.EnsureMainThreadScheduler
import com.melsanor.apputils.rxjava.util.ExponentialBackoff
import com.melsanor.apputils.rxjava.util.retry
import com.garvivik.travel.network.ApiService
import com.garvivik.travel.network.data.RemoteTicket
import com.garvivik.travel.network.data.UserTicketResponse
import com.garvivik.travel.persistence.Database
import com.garvivik.travel.persistence.StoredTicketType
import com.garvivik.travel.prefs.ScaniaTravelPreferences
import com.garvivik.travel.repositories.data.Ticket
import com.garvivik.travel.util.ErrorUtils
import com.squareup.sqldelight.runtime.rx.asObservable
import com.squareup.sqldelight.runtime.rx.mapToList
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
class TicketRepository @Inject constructor(
        private val apiService: ApiService,
        private val preferences: ScaniaTravelPreferences,
        private val database: Database)
{

    /**
     * The query stream emits again after every change to the ticket table; distinctUntilChanged
     * drops an emission whose list equals the previous one, so rewriting identical rows does not
     * notify observers.
     */
    fun tickets() = observeDatabase()
            .distinctUntilChanged()
            .doOnNext { Timber.i("Emitting tickets: $it") }
            .subscribeOn(Schedulers.io())
            .observeOn(EnsureMainThreadScheduler)

    /**
     * deviceId!! is read when this method is called, not on subscription, so a missing device id
     * throws here at once.
     */
    fun fetchAndPersistTickets(): Single<List<Ticket>> = apiService.getTickets(preferences.deviceId!!)
            .doOnSuccess { Timber.i("Got tickets from API: $it") }
            .flatMap { it.getTicketsFromApiResponse() }
            .flatMap { tickets ->
                tickets.asSequence().map { it.toTicket() }.toList().let { ticketsToBeAdded ->
                    persist(tickets).andThen(Single.just(ticketsToBeAdded))
                }
            }.retry(backoff = ExponentialBackoff(3, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(EnsureMainThreadScheduler)

    /**
     * Turns the API response into the tickets worth storing, or into a cleanup or an error
     * depending on the status code.
     */
    private fun ApiResponse<UserTicketResponse>.getTicketsFromApiResponse(): Single<List<RemoteTicket>> {
        return when (this) {
            is ApiResponse.Success -> this.data.tickets
                    // Keep only tickets whose type can be stored, compared case-insensitively
                    .filter { remoteTicket ->
                        StoredTicketType.values().map { it.typeName }.contains {
                            remoteTicket.ticketType.equals(it, ignoreCase = true)
                        }
                    }.let { Single.just(it) }
            is ApiResponse.Error -> when (this.statusCode) {
                // On 403 or 404 the error is logged, the user and stored tickets are deleted, and
                // the caller gets an empty list as a success; any other status becomes an error
                // for the retry above.
                404, 403 -> {
                    ErrorUtils.logException(this.error)

                    deleteCurrentUser()
                            .andThen(Single.just(emptyList()))
                }
                else -> Single.error(this.error)
            }
        }
    }

    /**
     * Rows are mapped by storedTicketMapper, and asObservable re-runs the query whenever the table
     * changes.
     */
    private fun observeDatabase(): Observable<List<Ticket>> = database.ticketQueries.selectAll(::storedTicketMapper)
            .asObservable().mapToList()

    private fun persist(remoteTicket: List<RemoteTicket>)
            = Completable.fromAction {
        // Deleting and inserting inside one transaction swaps the table as a unit; an empty input
        // list leaves it empty.
        database.transaction {
            database.ticketQueries.run {
                deleteAll()
                remoteTicket.forEach {
                    // Only types that passed the filter reach here, so fromString receives a name
                    // it can store.
                    insertRow(
                            it.userName,
                            it.ticketCode,
                            it.validFrom,
                            it.validTo,
                            StoredTicketType.fromString(it.ticketType)
                    )
                }
            }
        }
    }

    /**
     * On success the device id and email are saved as the current user; the thrown error surfaces
     * as this Completable's onError.
     */
    fun attachDevice(email: String) = apiService.attachDevice(email)
            .flatMapCompletable {
                when (it) {
                    is ApiResponse.Success -> preferences.setCurrentUser(
                            deviceId = it.data.deviceId,
                            email = email
                    )
                    is ApiResponse.Error -> {
                        throw it.error
                    }
                }
            }
            .observeOn(EnsureMainThreadScheduler)

    fun verifyDevice(verificationCode: String)
            = apiService.verifyDevice(preferences.deviceId!!, verificationCode)
            .flatMapCompletable {
                when (it) {
                    is ApiResponse.Success -> {
                        // The flag is set only when the inner Completable is subscribed, that is,
                        // after a successful response.
                        Completable.fromAction {
                            preferences.isUserVerified = true
                        }
                    }
                    is ApiResponse.Error -> {
                        throw it.error
                    }
                }
            }.observeOn(EnsureMainThreadScheduler)

    /**
     * Preferences are cleared first; if that fails, the ticket table is left untouched.
     */
    fun deleteCurrentUser() = preferences.deleteCurrentUser()
            .andThen(Completable.fromAction { database.ticketQueries.deleteAll() })
}
