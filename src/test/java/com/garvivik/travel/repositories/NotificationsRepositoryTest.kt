/*
 * Follows the unread count of notificationsRepository through a read mark and a second persist. A
 * TestObserver on unreadNotificationsCount records every count. Because updates arrive
 * asynchronously, awaitUntil polls its last value after each change.
 */
package com.garvivik.travel.repositories

import com.garvivik.travel.AppTest
import com.garvivik.travel.network.data.RemoteNotification
import com.melsanor.apputils.network.api.ApiResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.threeten.bp.Instant

class NotificationsRepositoryTest : AppTest() {

    private val notifications get() = component.notificationsRepository()

    @Test
    fun notificationsPersistWithTheirReadMarksAndTheUnreadCountFollows() {
        // test() subscribes now and keeps every value until the dispose at the end.
        val counts = notifications.unreadNotificationsCount().test()
        awaitUntil { counts.values().lastOrNull() == 2 }

        val stored = await(notifications.currentNotifications().firstOrError())
        assertEquals(listOf("n1", "n2"), stored.map { it.id })
        // toSingleDefault turns the Completable into a Single so that await can wait for it to
        // complete.
        await(notifications.markAsRead(stored.take(1)).toSingleDefault(Unit))
        awaitUntil { counts.values().last() == 1 }

        // Stored again as a fetch stores them, with one more and one expired: n1 stays read, the
        // expired one is deleted, so n2 and n3 are unread.
        val fetched = (await(component.apiService().getNotifications()) as ApiResponse.Success).data
        val now = Instant.now()
        val more = listOf("n3" to now.plusSeconds(3600), "n4" to now.minusSeconds(3600))
            .map { (id, validTo) -> RemoteNotification(id, "Title $id", "Message $id", validTo, now.minusSeconds(7200)) }
        await(notifications.persist(fetched + more).toSingleDefault(Unit))

        // Waits for any change away from 1, then asserts the exact value, so a wrong count fails
        // rather than timing out.
        awaitUntil { counts.values().last() != 1 }
        assertEquals(2, counts.values().last())
        counts.dispose()
    }
}
