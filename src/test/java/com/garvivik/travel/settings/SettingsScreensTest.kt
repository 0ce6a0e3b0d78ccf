/*
 * Drives the settings screens in Robolectric and checks what each one shows or starts: the buttons
 * of the settings list, the remove-email confirmation, the about and licence screens, the line map
 * image and the notification settings. Each test builds its activity with
 * Robolectric.buildActivity(...).setup() and clicks views by id. It then reads the result back
 * from Robolectric shadows (started activities, the latest dialog, posted notifications) or from
 * the preferences and serverLog that AppTest supplies. Where rows or images are not there as soon
 * as setup returns, the test polls with awaitUntil before it asserts.
 */
package com.garvivik.travel.settings

import android.app.NotificationManager
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.garvivik.travel.AppTest
import com.garvivik.travel.R
import com.garvivik.travel.push.ScaniaTravelFirebaseMessagingService
import com.garvivik.travel.settings.about.AboutActivity
import com.garvivik.travel.settings.about.AttributionsActivity
import com.garvivik.travel.settings.linemap.LineMapActivity
import com.garvivik.travel.settings.notifications.NotificationSettingsActivity
import com.garvivik.travel.ui.PreferenceToggleView
import com.melsanor.apputils.attributionslist.AttributionsRecyclerViewAdapter
import com.melsanor.apputils.attributionslist.AttributionsViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class SettingsScreensTest : AppTest() {

    /**
     * These are getters, so each read fetches the application and the preferences anew instead of
     * capturing them when the test instance is created.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val preferences get() = component.preferences()

    /** The rows of a list that fits on the screen, once they are laid out. */
    private fun RecyclerView.rows(): List<View> {
        // A row has a view holder only once it is laid out, so waiting for the holder at the last
        // position means every row is bound, which can only happen when the list fits the screen.
        // An empty or absent adapter keeps the condition false.
        awaitUntil { (adapter?.itemCount ?: 0) > 0 && findViewHolderForAdapterPosition(adapter!!.itemCount - 1) != null }
        return (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView }
    }

    @Test
    fun eachRowOpensItsScreenAndFeedbackMailsTheAppVersion() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Clicks a view and returns the intent it started. nextStartedActivity also takes that
        // intent off the shadow's queue, so each later tap sees only its own intent.
        fun tap(id: Int): Intent {
            settings.findViewById<View>(id).performClick()
            return shadowOf(settings).nextStartedActivity
        }

        assertEquals(AboutActivity::class.java.name, tap(R.id.about_button).component!!.className)
        assertEquals(NotificationSettingsActivity::class.java.name, tap(R.id.notification_settings).component!!.className)
        assertEquals(LineMapActivity::class.java.name, tap(R.id.line_map_button).component!!.className)
        // This row starts a URL intent rather than an activity class, so its data is compared
        // instead of a component.
        assertEquals(Uri.parse(app.getString(R.string.settings_scania_go_url)), tap(R.id.scania_go_button).data)
        val mail = tap(R.id.feedback_button)
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // Uri.decode undoes the percent-encoding of the mailto query, so the plain text of the
        // version line can be searched for.
        val mailUri = Uri.decode(mail.dataString)
        assertTrue(mailUri.startsWith("mailto:feedback@mail.example?"))
        assertTrue(mailUri.contains("App version: 2.4.1 (81)"))
    }

    @Test
    fun removeEmailAsksWithTheAddressThenClearsTheUser() {
        // toSingleDefault(Unit) turns the Completable from setCurrentUser into a Single that await
        // can block on. The user is stored before the screen is built, so the dialog has an
        // address to show.
        await(preferences.setCurrentUser("device-1", "anna.berg@campus.example").toSingleDefault(Unit))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

        settings.findViewById<View>(R.id.unregister_button).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("anna.berg@campus.example"))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // The test polls until the email is null and only then expects the device id to be null as
        // well.
        awaitUntil { preferences.userEmail == null }
        assertNull(preferences.deviceId)
    }

    @Test
    fun aboutShowsTheVersionAndOpensTheLicencesOfTheLibraries() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("2.4.1", about.findViewById<TextView>(R.id.app_version).text)

        about.findViewById<View>(R.id.licenses).performClick()
        // The licence screen is built from the very intent the about screen started, so any extras
        // set on that intent reach AttributionsActivity.
        val licences = Robolectric.buildActivity(AttributionsActivity::class.java, shadowOf(about).nextStartedActivity).setup().get()

        val list = licences.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = list.adapter as AttributionsRecyclerViewAdapter
        // The names are read from the adapter rather than from views, so the whole list is checked
        // whether or not every row is laid out.
        val names = (0 until adapter.itemCount).map { adapter.getAttribution(it).name }
        assertEquals("Bonapputils", names.first())
        assertTrue(names.containsAll(listOf("Kotlin", "RxJava", "Retrofit", "Dagger")))
        // Position 1 is checked through its bound view holder, which shows that the adapter's
        // second entry is also the text the row displays.
        awaitUntil { list.findViewHolderForAdapterPosition(1) != null }
        assertEquals("Kotlin", (list.findViewHolderForAdapterPosition(1) as AttributionsViewHolder).title.text)
    }

    @Test
    fun lineMapShowsTheServersImage() {
        val lineMap = Robolectric.buildActivity(LineMapActivity::class.java).setup().get()
        val image = lineMap.findViewById<ImageView>(R.id.lineMapImage)

        // The drawable is not set when setup returns, so the test polls for it before comparing
        // the bitmap's pixel size.
        awaitUntil { image.drawable != null }
        val bitmap = (image.drawable as BitmapDrawable).bitmap
        assertEquals(96 to 48, bitmap.width to bitmap.height)
    }

    @Test
    fun notificationSettingsListTheDevicesTypesAndPostASwitchedOneWhenTheScreenStops() {
        // The controller is kept so the screen can be paused and stopped later.
        val controller = Robolectric.buildActivity(NotificationSettingsActivity::class.java).setup()
        val rows = controller.get().findViewById<RecyclerView>(R.id.notificationsRecyclerView).rows()
            .map { it as PreferenceToggleView }
        assertEquals(listOf("Traffic updates", "Disruptions", "Campus news"), rows.map { it.text.toString() })
        // The starting states are read rather than assumed, and the expected line is derived from
        // them, so the test holds whatever the stored defaults are.
        val before = rows.map { it.isChecked }

        rows[0].performClick()
        // logged is the log size before the screen stops, so only entries written afterwards are
        // searched. Pausing and then stopping imitates leaving the screen, which is when the
        // switched type is expected to be posted.
        val logged = serverLog.size
        controller.pause().stop()

        // Only the first type is flipped. For example, if all three start on, the expected text
        // ends "Traffic updates=false, Disruptions=true, Campus news=true".
        val expected = "Notification types of ${preferences.androidId}: " +
            "Traffic updates=${!before[0]}, Disruptions=${before[1]}, Campus news=${before[2]}"
        awaitUntil { serverLog.drop(logged).contains(expected) }
    }

    @Test
    fun theMasterSwitchDisablesEveryTypeAndStopsPushesFromShowing() {
        // The shadow keeps every notification posted through the system NotificationManager, so an
        // empty list shows that a push was not displayed.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java))
        fun push() {
            // The extras imitate a push payload, and the service is created and started directly
            // with this intent.
            val intent = Intent(app, ScaniaTravelFirebaseMessagingService::class.java)
                .putExtra("notificationId", "p1").putExtra("title", "Shuttle delayed").putExtra("message", "Ten minutes")
            Robolectric.buildService(ScaniaTravelFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)
            // Advancing the main looper by one second runs the work the service posted before the
            // notifications are counted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        val screen = Robolectric.buildActivity(NotificationSettingsActivity::class.java).setup().get()
        val master = screen.findViewById<PreferenceToggleView>(R.id.notification_switch)
        val rows = screen.findViewById<RecyclerView>(R.id.notificationsRecyclerView).rows()
        assertTrue(master.isChecked)

        master.performClick()
        // Idling runs the work posted by the click before the switch and the rows are inspected.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(master.isChecked)
        // While the master switch is off, every type row is disabled and push() posts nothing.
        assertTrue(rows.none { it.isEnabled })
        push()
        assertTrue(posted.allNotifications.isEmpty())

        master.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(rows.all { it.isEnabled })
        push()
        // The earlier push left no notification, so exactly one notification means the push sent
        // after re-enabling was shown.
        assertEquals(1, posted.allNotifications.size)
    }
}
