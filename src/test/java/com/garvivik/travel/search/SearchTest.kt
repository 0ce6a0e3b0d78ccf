/*
 * Drives SearchActivity through its location pickers, its travel-time dialog and its result list.
 * pick() answers the picker request the screen started in the order Android uses: pause, stop,
 * restart, the result, then resume. This way the activity handles the result as on a device.
 * routes() reads RouteItem entries straight from SearchAdapter's state, for modes and times, while
 * rows() reads the laid-out texts the user sees.
 */
package com.garvivik.travel.search

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garvivik.travel.AppTest
import com.garvivik.travel.R
import com.garvivik.travel.directions.DirectionsActivity
import com.garvivik.travel.repositories.data.TravelTimeMode
import com.garvivik.travel.search.locationpicker.LocationPickerActivity
import com.garvivik.travel.search.locationpicker.PickerMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

class SearchTest : AppTest() {

    /**
     * The screen shows s1 as "Norra porten" and b3 as "Labbhallen", as asserted below.
     */
    private fun stop() = SearchItem.BusStopItem(await(component.busStopRepository().getBusStopWithId("s1")).value!!)

    private fun building() = SearchItem.BuildingItem(await(component.buildingsRepository().observeBuildingWithId("b3").firstOrError()).value!!)

    /** Answers the location picker the screen opened for [mode] with [item] in Android's order: restarted, the result, resumed. */
    private fun pick(search: ActivityController<SearchActivity>, mode: PickerMode, item: SearchItem?) {
        val shadow = shadowOf(search.get())
        // The picker is started asynchronously, so this polls; peek leaves the request queued for
        // the next line to take.
        awaitUntil { shadow.peekNextStartedActivityForResult() != null }
        val request = shadow.nextStartedActivityForResult.intent
        assertEquals(LocationPickerActivity::class.java.name, request.component!!.className)
        // The mode extra tells which end the picker is for; it must match the mode being answered.
        assertEquals(mode, request.getSerializableExtra(LocationPickerActivity.EXTRA_MODE))
        search.pause().stop().restart()
        val result = item?.let {
            Intent().putExtra(LocationPickerActivity.RESULT_PICKER_MODE, mode).putExtra(LocationPickerActivity.RESULT_SEARCH_ITEM, it)
        }
        // A null item answers RESULT_CANCELED with no data, which is the case the cancel test
        // uses.
        shadow.receiveResult(request, if (item != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, result)
        search.resume()
    }

    /**
     * Keeps only route items, skipping headers and any other entries in the adapter's state.
     */
    private fun routes(activity: Activity) =
        (activity.findViewById<RecyclerView>(R.id.recycler_view).adapter as SearchAdapter).state.let { state ->
            (0 until state.adapterCount).map { state[it] }.filterIsInstance<SearchAdapter.ListItem.RouteItem>()
        }

    @Test
    fun searchesFromAPickedStopToAPickedBuildingLeavingAtOrArrivingByATime() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup()
        val activity = search.get()
        // The destination is answered first because the screen opens that picker first, and opens
        // the origin picker only after the destination result.
        pick(search, PickerMode.DESTINATION, building())
        pick(search, PickerMode.ORIGIN, stop())

        awaitUntil { routes(activity).isNotEmpty() }
        assertEquals("Norra porten", activity.findViewById<TextView>(R.id.origin).text.toString())
        assertEquals("Labbhallen", activity.findViewById<TextView>(R.id.destination).text.toString())
        // Truncated to the minute, so a route leaving in the current minute counts as not before
        // now.
        val now = LocalDateTime.now().withSecond(0).withNano(0)
        assertTrue(routes(activity).all { it.mode == TravelTimeMode.DepartAt && !it.departureTime.isBefore(now) })
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Row 0 is the header and row 1 the first route.
        assertEquals("Routes", list.rows()[0])
        assertTrue(list.rows()[1], list.rows()[1].startsWith("Leave at "))

        // Arriving by 09:30 tomorrow, through the travel-time dialog.
        activity.findViewById<View>(R.id.travel_time).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<View>(R.id.arrive_by_button)!!.performClick()
        dialog.findViewById<View>(R.id.next_date)!!.performClick()
        // Sets 09:30 on the picker; the date is already tomorrow from next_date.
        dialog.findViewById<TimePicker>(R.id.time_picker)!!.apply { currentHour = 9; currentMinute = 30 }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val arriveBy = LocalDate.now().plusDays(1).atTime(9, 30)
        // Waits until every shown route has switched to arrive-by, not just until some routes
        // exist.
        awaitUntil { routes(activity).let { it.isNotEmpty() && it.all { route -> route.mode == TravelTimeMode.ArriveBy } } }
        assertEquals("Arrive by Tomorrow 09:30", activity.findViewById<TextView>(R.id.travel_time).text.toString())
        // Arriving exactly at 09:30 tomorrow passes; any later arrival fails.
        assertTrue(routes(activity).all { !it.arrivalTime.isAfter(arriveBy) })
        assertTrue(list.rows()[1], list.rows()[1].contains(" | Arrive by "))
        val arrival = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.arrival_info)
        // For this arrive-by route the arrival text uses the black colour resource.
        assertEquals(ContextCompat.getColor(activity, R.color.scania_black), arrival.currentTextColor)

        // A route opens its preview.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Taking nextStartedActivity fails with a null error if the tap started nothing.
        assertEquals(DirectionsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun cancellingThePickerOfAMissingEndLeavesTheScreen() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup()
        pick(search, PickerMode.DESTINATION, null)
        assertTrue(search.get().isFinishing)
    }

    @Test
    fun aSearchWithNoRoutesShowsTheEmptyRow() {
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup()
        val fragment = search.get().supportFragmentManager.findFragmentById(R.id.fragment_container) as SearchFragment
        // Hands the fragment an empty result directly, bypassing the pickers and any route search.
        fragment.onSearchResult(RouteResult(stop(), building(), emptyList()))
        val list = search.get().findViewById<RecyclerView>(R.id.recycler_view)
        // The whole list is that single message row.
        assertEquals(listOf("No routes found for this time."), list.rows())
    }
}
