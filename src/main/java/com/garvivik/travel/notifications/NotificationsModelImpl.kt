/*
 * Keeps a screen's notification list and read state in step with a repository. At construction it
 * stores any notification passed in, sending it to the repository's persist call. A single stream
 * of current notifications is built lazily, and every list it emits is marked as read before
 * reaching the subscriber.
 */
package com.garvivik.travel.notifications

import com.melsanor.apputils.rxjava.util.emptyAction
import com.garvivik.travel.network.data.RemoteNotification
import com.garvivik.travel.repositories.NotificationsRepository
import com.garvivik.travel.repositories.data.Notification
import com.garvivik.travel.util.ErrorUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class NotificationsModelImpl
@Inject constructor(private val notificationsRepository: NotificationsRepository, clickedNotification: Notification?) : NotificationsModel {
    init {
        // Store the notification the user opened the screen from
        clickedNotification?.let {
            // The notification is copied into a one-item RemoteNotification list for persist,
            // which is called with false. The call runs on the io scheduler, and its subscription
            // is not kept.
            notificationsRepository.persist(listOf(RemoteNotification(it.id, it.title, it.message, it.validTo, it.postedAt)), false)
                                   .subscribeOn(Schedulers.io())
                                   .subscribe({}, ErrorUtils::onRxError)
        }
    }

    // The stream is created on first access, so every call to getNotifications returns this same
    // Observable instance.
    private val lazyNotifications: Observable<List<Notification>> by lazy {
        notificationsRepository.currentNotifications()
                               .doOnNext {
                                   // A failure here is only passed to ErrorUtils, and the list
                                   // still continues downstream.
                                   notificationsRepository.markAsRead(it).subscribe(emptyAction(), ErrorUtils::onRxError)
                               }
    }

    override fun getNotifications() = lazyNotifications
}
