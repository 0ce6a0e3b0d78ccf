/*
 * Delivers pushes to the messaging service by starting it with an Intent that carries the push
 * fields as extras. It then reads what the shadow NotificationManager recorded. push() creates and
 * starts the service once per message, then advances the main looper clock by a second so that
 * each push gets its own arrival time. The tests check each notification's title, text, channel
 * and tap target, and that nothing is posted while notifications are off.
 */
package com.garvivik.travel.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.garvivik.travel.AppTest
import com.garvivik.travel.notifications.NotificationsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class ScaniaTravelFirebaseMessagingServiceTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read asks the shadow again and sees notifications posted since the last
     * read.
     */
    private val posted get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun push(id: String, title: String) {
        val intent = Intent(app, ScaniaTravelFirebaseMessagingService::class.java)
            .putExtra("notificationId", id).putExtra("title", title).putExtra("message", "About $title")
            .putExtra("sentAtUtc", "2024-05-02T08:00:00Z").putExtra("validToUtc", "2024-05-04T08:00:00Z")
        // startCommand(0, 1) passes flags 0 and start id 1, as for a first start of the service.
        Robolectric.buildService(ScaniaTravelFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)
        // The next push comes later: notifications are told apart by the time they arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun eachPushBecomesASystemNotificationWhoseTapOpensThatNotification() {
        push("p1", "Shuttle delayed")
        push("p2", "Stop moved")

        assertEquals(setOf("Shuttle delayed", "Stop moved"), posted.map { it.extras.getString(Notification.EXTRA_TITLE) }.toSet())
        // single fails unless exactly one notification has this title, so the two pushes must stay
        // two separate notifications.
        val stopMoved = posted.single { it.extras.getString(Notification.EXTRA_TITLE) == "Stop moved" }
        assertEquals("About Stop moved", stopMoved.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("com.garvivik.travel.push.default_notification_channel_id", stopMoved.channelId)
        // The PendingIntent's shadow keeps the Intents it holds; last() takes the one a tap would
        // fire.
        val opened = shadowOf(stopMoved.contentIntent).savedIntents.last()
        assertEquals(NotificationsActivity::class.java.name, opened.component!!.className)
        assertEquals("p2", opened.getStringExtra("notificationId"))
    }

    @Test
    fun noNotificationWhileNotificationsAreSwitchedOff() {
        // Switched off before the push so that the service sees it off while handling the message.
        component.preferences().isNotificationsEnabled = false

        push("p1", "Shuttle delayed")

        assertTrue(posted.isEmpty())
    }
}
