/*
 * Checks the engineering settings screen against the preferences from the test component. In the
 * first test every toggle view must show its boolean preference, flip it when clicked and show the
 * new value, and the clear-work button must null the stored work building. The second test stores
 * a user and waits for the push registration to appear in the server log. It then picks the first
 * environment in the dialog and expects a second registration, no unread notifications and no
 * stored user email.
 */
package com.garvivik.travel.engineering

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garvivik.travel.AppTest
import com.garvivik.travel.R
import com.garvivik.travel.ui.PreferenceToggleView
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class EngineeringSettingsFragmentTest : AppTest() {

    /**
     * A getter, not a stored value, so each read asks the component again.
     */
    private val preferences get() = component.preferences()

    @Test
    fun eachSwitchFlipsItsPreferenceAndClearWorkForgetsTheWorkBuilding() {
        val p = preferences
        // Each switch id is paired with a lambda rather than a value, so the preference can be
        // read again after the click; mapOf keeps insertion order, so the switches are clicked in
        // the listed order.
        val switches = mapOf<Int, () -> Boolean>(
            R.id.retirement_switch to { p.isSimulateAppRetirementEnabled },
            R.id.draw_logged_pos_switch to { p.isDrawLoggedPositionEnabled },
            R.id.draw_vehicle_paths_switch to { p.isDrawVehiclePathsEnabled },
            R.id.log_position_switch to { p.isPositionLoggingEnabled },
            R.id.mock_location_switch to { p.isMockLocationEnabled },
            R.id.use_otp_switch to { p.isOtpEnabled },
            R.id.all_meetings_match_switch to { p.isAllMeetingsMatchEnabled },
            R.id.show_mock_tickets_switch to { p.isShowMockTicketsEnabled },
            R.id.all_bus_directions_are_bikes to { p.isAllBusDirectionsAreBikesEnabled },
            R.id.simulate_no_tickets to { p.isSimulateNoTicketsEnabled },
            R.id.simulate_slow_network to { p.isSimulateSlowNetworkEnabled }
        )
        // Set before the activity is built so there is a work building to clear; the final
        // assertNull only proves something because this value was non-null.
        p.workBuildingId = "b1"
        val screen = Robolectric.buildActivity(EngineeringSettingsActivity::class.java).setup().get()

        switches.forEach { (id, preference) ->
            val switch = screen.findViewById<PreferenceToggleView>(id)
            // The value is read before the click, so the check holds whichever way each preference
            // starts.
            val before = preference()
            assertEquals(before, switch.isChecked)
            switch.performClick()
            // Drains posted main-thread work, so the preference and the toggle's state are updated
            // before they are compared.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(!before, preference())
            assertEquals(!before, switch.isChecked)
        }
        screen.findViewById<View>(R.id.clear_work).performClick()
        assertNull(p.workBuildingId)
    }

    @Test
    fun choosingAnEnvironmentRegistersPushAgainAndClearsStoredNotificationsAndTheUser() {
        // toSingleDefault(Unit) turns the completion into a single value that await can block on.
        await(preferences.setCurrentUser("device-1", "anna.berg@campus.example").toSingleDefault(Unit))
        val unread = component.notificationsRepository().unreadNotificationsCount().test()
        // The unread count must first reach 2 from the server, so the later drop to 0 shows that
        // stored notifications were cleared.
        awaitUntil { unread.values().lastOrNull() == 2 }
        // The exact line the server logs for this device's registration, built from the device id
        // and the current instance token.
        val registration = "Push token of Android device ${preferences.androidId}: " +
            FirebaseInstanceId.getInstance().instanceId.result!!.token
        // Exactly one registration before the switch, so a count of two afterwards proves the
        // environment change sent a new one.
        awaitUntil { serverLog.count { it == registration } == 1 }
        val screen = Robolectric.buildActivity(EngineeringSettingsActivity::class.java).setup().get()
        assertEquals("TEST", screen.findViewById<TextView>(R.id.selected_environment).text)

        screen.findViewById<View>(R.id.environment_button).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Chooses the first entry in the dialog's list.
        shadowOf(dialog.listView).performItemClick(0)

        awaitUntil { serverLog.count { it == registration } == 2 }
        awaitUntil { unread.values().last() == 0 }
        assertNull(preferences.userEmail)
        // Disposes the test subscription to the unread count.
        unread.dispose()
    }
}
