/*
 * Checks the notifications list against the server's two notifications. In the main activity's
 * tab, opening the tab must clear the unread badge. In NotificationsActivity, an empty update must
 * show the empty row. A push delivered to the messaging service must post a notification whose tap
 * opens the main activity and then NotificationsActivity. Helpers read the title of each attached
 * row and find the fragment's RecyclerView in any FragmentActivity.
 */
package com.garvivik.travel.notifications

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.garvivik.travel.AppTest
import com.garvivik.travel.R
import com.garvivik.travel.main.MainActivity
import com.garvivik.travel.push.ScaniaTravelFirebaseMessagingService
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.Instant

class NotificationsFragmentTest : AppTest() {

    /**
     * Reads only the rows now attached to the list; children without a title view are skipped.
     */
    private fun titles(list: RecyclerView) =
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.title)?.text?.toString() }

    private fun FragmentActivity.notificationsList(): RecyclerView {
        // Takes the first NotificationsFragment in the manager and fails if there is none.
        val fragment = supportFragmentManager.fragments.first { it is NotificationsFragment }
        // requireView throws if the fragment's view has not been created yet.
        return fragment.requireView().findViewById(R.id.recycler_view)
    }

    @Test
    fun theTabListsTheServersNotificationsAndMarksThemRead() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bar = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation_view)
        // Before the tab is opened, the badge must be visible and show 2.
        awaitUntil { bar.getBadge(R.id.navigation_notifications)?.let { it.isVisible && it.number == 2 } == true }

        bar.selectedItemId = R.id.navigation_notifications
        // Waits until the fragment tagged "NOTIFICATIONS" has a view, so notificationsList() can
        // find its list.
        awaitUntil { activity.supportFragmentManager.findFragmentByTag("NOTIFICATIONS")?.view != null }
        val list = activity.notificationsList()
        // The titles must appear in exactly this order.
        awaitUntil { titles(list) == listOf("Extra shuttle departures", "Road works at Södra porten") }
        // Once the list is shown, the badge is hidden, so opening the tab marks the notifications
        // read.
        awaitUntil { !bar.getBadge(R.id.navigation_notifications)!!.isVisible }
    }

    @Test
    fun anEmptyListShowsTheEmptyRow() {
        val activity = Robolectric.buildActivity(NotificationsActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.fragments.first { it is NotificationsFragment } as NotificationsFragment
        val list = activity.notificationsList()
        // Waits for the two server items first, so the empty update is applied after that load.
        awaitUntil { list.adapter!!.itemCount == 2 }
        // Calls the fragment's update callback directly with no notifications.
        fragment.onNotificationsUpdated(emptyList())
        awaitUntil { list.childCount == 1 }
        // The empty state is one TextView row with this text.
        assertEquals("No traffic notifications right now", (list.getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun aTappedPushOpensNotificationsActivityWithThatNotification() {
        val context = RuntimeEnvironment.getApplication()
        // One instant is used for both times: sent two hours earlier and valid for one more hour,
        // so the notification is still current.
        val now = Instant.now()
        // The extras carry the notification data the messaging service reads from the push.
        val push = Intent(context, ScaniaTravelFirebaseMessagingService::class.java)
            .putExtra("notificationId", "n1")
            .putExtra("title", "Extra shuttle departures")
            .putExtra("message", "The S1 shuttle runs every 15 minutes until 22:00 all week.")
            .putExtra("sentAtUtc", now.minusSeconds(7200).toString())
            .putExtra("validToUtc", now.plusSeconds(3600).toString())
        // Creates the service and delivers the intent through startCommand.
        Robolectric.buildService(ScaniaTravelFirebaseMessagingService::class.java, push).create().startCommand(0, 1)

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Exactly one notification is posted; its content intent holds a stack of intents.
        val tap = shadowOf(shadowOf(manager).allNotifications.single().contentIntent).savedIntents
        assertEquals(listOf(MainActivity::class.java.name, NotificationsActivity::class.java.name), tap.map { it.component!!.className })

        // The last intent in the stack is the one that opens NotificationsActivity.
        val activity = Robolectric.buildActivity(NotificationsActivity::class.java, tap.last()).setup().get()
        val list = activity.notificationsList()
        // Waits until the pushed notification's title appears in the list.
        awaitUntil { "Extra shuttle departures" in titles(list) }
    }
}
