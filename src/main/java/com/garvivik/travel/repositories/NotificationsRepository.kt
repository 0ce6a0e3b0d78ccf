package com.garvivik.travel.repositories

import com.melsanor.apputils.network.api.ApiResponse
import com.melsanor.apputils.rxjava.util.EnsureMainThreadScheduler
import com.melsanor.apputils.rxjava.util.ExponentialBackoff
import com.melsanor.apputils.rxjava.util.retry
import com.garvivik.travel.network.ApiService
import com.garvivik.travel.network.data.RemoteNotification
import com.garvivik.travel.persistence.Database
import com.garvivik.travel.repositories.data.Notification
import com.squareup.sqldelight.runtime.rx.asObservable
import com.squareup.sqldelight.runtime.rx.mapToList

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

import org.threeten.bp.Instant

@Singleton class NotificationsRepository @Inject constructor(
    private val apiService: ApiService,
    private val database: Database
) {

    /**
     * Starts at false so combineLatest can emit the stored list before any fetch has been
     * subscribed.
     */
    private val isFetchingNotificationsSubject = BehaviorSubject.createDefault(false)

    /**
     * Fetches the latest notifications over the API and stores them in the database.
     * Meanwhile the notifications stored in the database are emitted; an empty list is held back while fetching.
     *
     * @return an Observable emitting notifications as internal database operations are complete.
     */
    fun currentNotifications(): Observable<List<Notification>> {
        // The fetch Completable adds no items; merging it in starts a new fetch for every
        // subscriber and ends the stream if the fetch fails.
        return Observable.merge(
            Observable.combineLatest(observeDatabase(), isFetchingNotificationsSubject, BiFunction<List<Notification>, Boolean, Observable<List<Notification>>> { notifications, isFetchingNotifications ->
                    // while fetching, an empty list is not emitted since the latest notifications are still on their way
                    if (notifications.isEmpty() && isFetchingNotifications) Observable.empty() else Observable.just(notifications)
                })
                .flatMap { it },
            fetchNotifications().toObservable()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(EnsureMainThreadScheduler)
    }

    /**
     * Counts the unread notifications among the current notifications.
     */
    fun unreadNotificationsCount(): Observable<Int> {
        // Each subscription here also starts its own fetch through currentNotifications.
        return currentNotifications()
            .map { notifications -> notifications.filter { !it.isRead }.size }
    }

    fun markAsRead(notifications: List<Notification>): Completable {
        return Completable.fromAction {
            // One transaction, so observers re-query once for the whole batch rather than once per
            // row.
            database.transaction {
                notifications.forEach {
                    database.notificationQueries.markAsRead(it.id)
                }
            }
        }
    }

    /**
     * Observes the notifications stored in the database.
     * When any of them has expired, the expired ones are deleted instead of emitting the list.
     */
    private fun observeDatabase(): Observable<List<Notification>> {
        return database.notificationQueries.selectAll(::storedNotificationMapper)
            .asObservable()
            .mapToList()
            .distinctUntilChanged()
            .flatMap {
                // The delete makes the query run again, so the list without expired rows arrives
                // on a later emission.
                if (it.any { n -> n.validTo.isBefore(Instant.now()) }) {
                    // clean up expired notifications
                    database.transaction {
                        database.notificationQueries.deleteExpiredNotifications()
                    }

                    // tells that this hasn't changed anything so we don't emit anything
                    Observable.empty()
                } else {
                    Observable.just(it)
                }
            }
    }

    /**
     * Fetch latest notifications from API (retrying with an exponential back off starting at 3 seconds) and persist them in the database.
     */
    private fun fetchNotifications(): Completable {
        return apiService.getNotifications()
            .flatMapCompletable {
                // The thrown error becomes an onError that the retry below catches, so failures
                // are retried rather than ending the fetch.
                when (it) {
                    is ApiResponse.Success -> persist(it.data)
                    is ApiResponse.Error -> throw it.error
                }
            }
            .retry(backoff = ExponentialBackoff(3, TimeUnit.SECONDS))
            .doOnSubscribe { isFetchingNotificationsSubject.onNext(true) }
            .doFinally { isFetchingNotificationsSubject.onNext(false) }
    }

    /**
     * Store the notifications fetched from the API in the database.
     * Stored read/unread state is not deleted on insertion.
     */
    fun persist(notifications: List<RemoteNotification>, clearTable: Boolean = true): Completable =
        database.notificationQueries.selectAll()
            .asObservable()
            .mapToList()
            .firstOrError()
            .map { it.associate { notification -> notification.notificationId to notification.isRead } }
            .flatMapCompletable { oldEntries ->
                Completable.fromAction {
                    database.transaction {
                        // With clearTable false, rows missing from the fetched list are kept, and
                        // the existing rows are left in place.
                        if (clearTable) {
                            database.notificationQueries.deleteAll()
                        }

                        notifications.forEach {
                            // A notification already stored keeps its read flag from the snapshot
                            // taken before the delete; an unseen id is inserted as unread.
                            database.notificationQueries.insertRow(
                                it.notificationId,
                                it.title,
                                it.message,
                                it.validToUtc,
                                it.sentAtUtc,
                                oldEntries[it.notificationId] ?: false
                            )
                        }
                    }
                }
            }

    fun deleteAll(): Completable = Completable.fromAction {
        database.notificationQueries.deleteAll()
    }

}
