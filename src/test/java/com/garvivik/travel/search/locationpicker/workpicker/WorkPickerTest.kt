/*
 * Follows a search to work when no work building is stored yet. SearchActivity opens
 * WorkPickerActivity for a result, and the chosen building is saved in preferences. The search
 * then routes from the device location to that building. The location is simulated before the
 * search starts, so the origin can resolve to "Your location". The picker is built from the very
 * Intent the search asked with, and its result is fed back in Android's lifecycle order.
 */
package com.garvivik.travel.search.locationpicker.workpicker

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvivik.travel.AppTest
import com.garvivik.travel.R
import com.garvivik.travel.search.SearchActivity
import com.garvivik.travel.search.SearchAdapter
import com.garvivik.travel.search.locationpicker.SearchOptions
import com.garvivik.travel.search.row
import com.garvivik.travel.search.rows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class WorkPickerTest : AppTest() {

    @Test
    fun theWorkPickerStoresTheChosenBuildingAndTheSearchToWorkThenRoutesThere() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // A GPS fix set up front; with ACCESS_FINE_LOCATION granted, the search can use it as the
        // origin.
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 59.1784
            longitude = 17.6361
            time = System.currentTimeMillis()
        })

        // No work building yet: the search to work asks for one first.
        val search = Robolectric.buildActivity(SearchActivity::class.java, SearchActivity.createIntent(app, SearchOptions.ToWork())).setup()
        val shadow = shadowOf(search.get())
        // The request is queued asynchronously; peek waits for it without taking it.
        awaitUntil { shadow.peekNextStartedActivityForResult() != null }
        val request = shadow.nextStartedActivityForResult.intent
        assertEquals(WorkPickerActivity::class.java.name, request.component!!.className)

        // Reusing the request Intent gives the picker every extra the search set.
        val picker = Robolectric.buildActivity(WorkPickerActivity::class.java, request).setup().get()
        val buildings = picker.findViewById<RecyclerView>(R.id.recycler_view)
        awaitUntil { buildings.rows().isNotEmpty() }
        // Each row is a building's initial and its name, and the three come in this order.
        assertEquals(listOf("C | Centrumhuset", "H | Hus Norr", "L | Labbhallen"), buildings.rows())
        buildings.row("Labbhallen").performClick()
        // The tap stores b3 as the work building before the picker finishes.
        assertEquals("b3", component.preferences().workBuildingId)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertTrue(picker.isFinishing)

        search.pause().stop().restart()
        // The result carries no data, so the search must find the work building from the stored
        // workBuildingId.
        shadow.receiveResult(request, Activity.RESULT_OK, null)
        search.resume()
        val routes = search.get().findViewById<RecyclerView>(R.id.recycler_view).adapter as SearchAdapter
        // More than one adapter item is taken to mean the search has produced its results.
        awaitUntil { routes.itemCount > 1 }
        assertEquals("Your location", search.get().findViewById<TextView>(R.id.origin).text.toString())
        // The destination resolves to the building just picked, b3, shown as Labbhallen.
        assertEquals("Labbhallen", search.get().findViewById<TextView>(R.id.destination).text.toString())
    }
}
