/*
 * Tests LocationPickerActivity opened for a destination, with an optional filter tab. Text set on
 * the search field drives the query. awaitUntil then polls the laid-out rows, each made of a row's
 * visible texts joined by " | ". Tapping a row returns RESULT_OK with the picker mode and the
 * SearchItem. The star toggles a saved place. The meetings tab reads calendar events through a
 * registered CalendarProvider and asks for READ_CALENDAR when it isn't granted.
 */
package com.garvivik.travel.search.locationpicker

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.pm.PackageManager
import android.provider.CalendarContract
import android.provider.CalendarContract.Events
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.providers.calendar.CalendarProvider
import com.garvivik.travel.AppTest
import com.garvivik.travel.R
import com.garvivik.travel.search.SearchItem
import com.garvivik.travel.search.row
import com.garvivik.travel.search.rows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

class LocationPickerTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * createIntent gets the mode and the tab to open on; with null no tab is chosen, as in the
     * first test.
     */
    private fun open(filter: Filter? = null) = Robolectric.buildActivity(
        LocationPickerActivity::class.java, LocationPickerActivity.createIntent(app, PickerMode.DESTINATION, filter)
    ).setup().get()

    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recycler_view)

    /**
     * setText fires the field's text watchers, so each call starts a new search without key
     * events.
     */
    private fun search(activity: Activity, text: String) = activity.findViewById<EditText>(R.id.search_input).setText(text)

    @Test
    fun typingFindsBuildingsRestaurantsAndStopsAndATapPicksOne() {
        val activity = open()
        search(activity, "centrum")
        // Results arrive asynchronously, so this waits on the count first and then compares the
        // exact rows.
        awaitUntil { list(activity).rows().size == 4 }
        assertEquals(
            listOf("Centrumhuset | Building", "Centrumhuset | Bus stop", "Café Centrum | Restaurant in Centrumhuset", "Södertälje centrum | Bus stop"),
            list(activity).rows()
        )
        // While searching with no tab chosen, the filter tabs are hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.filter_tabs).visibility)

        search(activity, "xyz")
        // A query with no match shows a single "No results" row.
        awaitUntil { list(activity).rows() == listOf("No results") }

        search(activity, "labbh")
        awaitUntil { list(activity).rows() == listOf("Labbhallen | Building") }
        // row() finds the row by a text it shows, not by its position.
        list(activity).row("Labbhallen").performClick()
        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(PickerMode.DESTINATION, result.resultIntent.getSerializableExtra(LocationPickerActivity.RESULT_PICKER_MODE))
        val picked = result.resultIntent.getParcelableExtra<SearchItem>(LocationPickerActivity.RESULT_SEARCH_ITEM)
        // b3 is Labbhallen's id.
        assertEquals("b3", (picked as SearchItem.BuildingItem).building.id)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun savingAndUnsavingAPlaceChangesTheSavedTab() {
        val activity = open(Filter.SAVED)
        // An empty saved tab shows only the prompt to set a work location.
        awaitUntil { list(activity).rows() == listOf("Set your work location") }

        search(activity, "labbh")
        awaitUntil { list(activity).rows() == listOf("Labbhallen | Building") }
        // The star inside the row saves the place without picking it.
        list(activity).row("Labbhallen").findViewById<View>(R.id.star).performClick()
        // Clearing the text returns to the saved tab, now listing Labbhallen above the prompt.
        search(activity, "")
        awaitUntil { list(activity).rows() == listOf("Labbhallen | Building", "Set your work location") }
        assertTrue(activity.findViewById<View>(R.id.saved_tab).isSelected)

        // Tapping the star again unsaves the place and leaves the prompt alone.
        list(activity).row("Labbhallen").findViewById<View>(R.id.star).performClick()
        awaitUntil { list(activity).rows() == listOf("Set your work location") }
        // The snackbar's view may not exist yet when the list updates, so this waits for it.
        awaitUntil { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) != null }
        assertEquals("Removed Labbhallen", activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
    }

    @Test
    fun theMeetingsTabListsTheCalendarsNextMeetingsWithTheirRooms() {
        // Registers CalendarProvider under the calendar authority, so inserts and queries through
        // contentResolver reach it.
        Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY)
        // The location is stored in full, while its row shows "Meeting in Aulan".
        meeting("Planning", "Centrum Aulan (120)", startsInMinutes = 30)
        meeting("Review", "Lilla rummet", startsInMinutes = 180)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)

        val activity = open(Filter.MEETINGS)
        awaitUntil { list(activity).rows().size == 2 }
        assertTrue(list(activity).rows()[0], list(activity).rows()[0].startsWith("Planning | Meeting in Aulan | "))
        assertTrue(list(activity).rows()[1], list(activity).rows()[1].startsWith("Review | Meeting in Lilla rummet | "))
        // The one that starts within the hour and has a room stands out; the one without a room can't be picked.
        val orange = ContextCompat.getColor(app, R.color.scania_orange)
        // Planning starts in 30 minutes and has a room, so its title uses the orange colour
        // resource.
        assertEquals(orange, list(activity).row("Planning").findViewById<TextView>(R.id.title).currentTextColor)
        // Review's row is disabled, which is how "can't be picked" shows.
        assertFalse(list(activity).row("Review").isEnabled)
        assertTrue(activity.findViewById<View>(R.id.meetings_tab).isSelected)
    }

    @Test
    fun theMeetingsTabAsksForCalendarAccessAndThenListsTheMeetings() {
        Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY)
        meeting("Planning", "Centrum Aulan (120)", startsInMinutes = 30)

        val activity = open(Filter.MEETINGS)
        // Waits for the list to show something before the grant; the meeting itself is checked
        // only after the permission result.
        awaitUntil { list(activity).rows().isNotEmpty() }
        activity.findViewById<View>(R.id.action_allow_calendar_access).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_CALENDAR), request.requestedPermissions.toList())

        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        // A shadow grant alone doesn't notify the activity, so the result callback is invoked by
        // hand.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        awaitUntil { list(activity).rows().firstOrNull()?.startsWith("Planning | Meeting in Aulan") == true }
    }

    private fun meeting(title: String, location: String, startsInMinutes: Long) {
        // Starts are relative to now, so the 30-minute meeting always falls within the hour and
        // the 180-minute one never does.
        val start = Instant.now().plus(startsInMinutes, ChronoUnit.MINUTES)
        app.contentResolver.insert(Events.CONTENT_URI, ContentValues().apply {
            put(Events.TITLE, title)
            put(Events.EVENT_LOCATION, location)
            put(Events.DTSTART, start.toEpochMilli())
            put(Events.DTEND, start.plus(1, ChronoUnit.HOURS).toEpochMilli())
            // ALL_DAY 0 marks a timed event, and DTEND makes it last one hour.
            put(Events.ALL_DAY, 0)
        })
    }
}
