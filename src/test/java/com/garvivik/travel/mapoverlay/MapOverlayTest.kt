/*
 * Exercises the point-of-interest bottom sheet and the search sheet on the main activity's map
 * tab. Helpers find the MapView by walking the view tree, tap markers by POI type and name, gather
 * the visible texts under a view in order, and open the details activity the app has started.
 * Tests compare these text lists with the server's stops, buildings and e-bike stations. They also
 * check that back closes the sheet, that the departure-time formatter works under a UTC default
 * zone, and that the search sheet orders work, favourite and recent entries.
 */
package com.garvivik.travel.mapoverlay

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvivik.travel.AppTest
import com.garvivik.travel.R
import com.garvivik.travel.main.MainActivity
import com.garvivik.travel.map.MapMarkerTag
import com.garvivik.travel.mapevent.SelectionRemovedByOverlay
import com.garvivik.travel.poidetails.PoiDetailsActivity
import com.garvivik.travel.repositories.data.Building
import com.garvivik.travel.repositories.data.BusStop
import com.garvivik.travel.repositories.data.EBikeStation
import com.garvivik.travel.repositories.data.Poi
import com.garvivik.travel.search.SearchActivity
import com.garvivik.travel.search.SearchItem
import com.garvivik.travel.util.formatDepartureTime
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.threeten.bp.Instant
import java.util.TimeZone

@Config(qualifiers = "w360dp-h720dp")
class MapOverlayTest : AppTest() {

    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    private val map: GoogleMap by lazy {
        var map: GoogleMap? = null
        // The MapView is found by a walk from the window's decor view rather than by id.
        mapView(activity.window.decorView)!!.getMapAsync { map = it }
        awaitUntil { map != null }
        map!!
    }

    private val poiView get() = activity.findViewById<View>(R.id.poi_view)

    @Before
    fun onboarded() {
        component.preferences().onboardingVersionShown = 1
    }

    /** Taps the map's marker of the POI of that type and name. */
    private inline fun <reified T : Poi> tap(name: String) {
        // Matches only markers whose tag is a MapMarkerTag holding a T with that name; untagged
        // markers and other types give null, which never equals the name.
        val isIt = { marker: Marker -> ((marker.tag as? MapMarkerTag)?.data as? T)?.name == name }
        // Markers are added asynchronously, so the tap waits for a match; if several match, the
        // first is tapped.
        awaitUntil { map.markers.any(isIt) }
        map.clickMarker(map.markers.first(isIt))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun mapView(view: View): MapView? =
        view as? MapView ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).mapNotNull { mapView(group.getChildAt(it)) }.firstOrNull() }

    /** The texts of the visible text views under [view], in order. */
    private fun texts(view: View): List<String> = when {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees add
        // nothing.
        !view.isShown -> emptyList()
        // Empty texts are dropped, so only text views with content appear in the list.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Opens the activity the app has just started, and gives its texts once [ready] holds for them. */
    private fun openStarted(ready: (List<String>) -> Boolean): List<String> {
        // Consumes the intent the app started, which must target the POI details activity.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PoiDetailsActivity::class.java.name, intent.component!!.className)
        val details = Robolectric.buildActivity(PoiDetailsActivity::class.java, intent).setup().get()
        val list = details.findViewById<RecyclerView>(R.id.recycler_view)
        // Rows bind asynchronously, so the caller's predicate decides when the list is complete;
        // the texts are then read again.
        awaitUntil { ready(texts(list)) }
        return texts(list)
    }

    @Test
    fun aTappedStopShowsItsNextDeparturesAndItsDetailsTheTimetable() {
        tap<BusStop>("Centrumhuset")
        // Waits until the departures list holds a row with a bus line view.
        awaitUntil { activity.findViewById<RecyclerView>(R.id.departures).findViewById<View>(R.id.bus_line) != null }

        val sheet = texts(poiView)
        // The sheet begins with the name, the type and the departures heading.
        assertEquals(listOf("Centrumhuset", "Bus stop", "Departures"), sheet.take(3))
        // The first departure's line name from the repository for stop s2 must appear somewhere in
        // the sheet.
        assertTrue(sheet.contains(await(component.departuresRepository().getDepartures("s2")).first().lineName))
        // The position button is hidden while the sheet is open; the back test below expects it to
        // return.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.my_position_button).visibility)

        activity.findViewById<View>(R.id.view_all).performClick()
        // Ready once "Timetable" is present and is not the last text, so at least one row after
        // the heading is bound.
        val details = openStarted { it.contains("Timetable") && it.last() != "Timetable" }
        assertEquals(listOf("Bus stop", "Next departures"), details.take(2))
    }

    @Test
    fun aDepartureTenMinutesAwayShowsItsMinutesWhateverTheDeviceZone() {
        val zone = TimeZone.getDefault()
        // The default zone is switched to UTC and restored in finally, so the change does not leak
        // into other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            // 630 seconds ahead, ten and a half minutes, which must format as "10 min".
            val inTenMinutes = Instant.now().plusSeconds(10 * 60 + 30)
            assertEquals("10 min", inTenMinutes.formatDepartureTime(RuntimeEnvironment.getApplication()).toString())
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun aBuildingTappedRightAfterAStopShowsItsRestaurantsAndRoomsAndItsDetailsListThemAll() {
        // Buildings show from zoom 16.5 on.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(59.1784, 17.6361), 17f))
        // A stop is tapped first, so the building is selected while another selection is open.
        tap<BusStop>("Norra porten")
        tap<Building>("Hus Norr")

        // With a building selected, the first seven sheet texts run from its name through rooms
        // and restaurants to "View all".
        assertEquals(listOf("Hus Norr", "Building", "Rooms", "Restaurang Norr", "Ekeby", "Lunda", "View all"), texts(poiView).take(7))

        activity.findViewById<View>(R.id.view_all).performClick()
        // Any text at all counts as ready for the building details.
        val details = openStarted { it.isNotEmpty() }
        assertEquals(listOf("Building", "Restaurants", "Restaurang Norr", "Meeting rooms", "Ekeby", "Lunda"), details)
    }

    @Test
    fun aTappedEBikeStationShowsItsBikesOnceRefreshed() {
        tap<EBikeStation>("Cykelstation Norr")

        // The view may not exist yet, hence the safe call; the wait lasts until the refreshed
        // count of 6 is shown.
        awaitUntil { activity.findViewById<TextView>(R.id.available_bikes)?.text == "6" }
        assertEquals(listOf("Cykelstation Norr", "E-bike station", "Available e-bikes", "6"), texts(poiView).take(4))
    }

    @Test
    fun backClosesThePoiSheetAndClearsTheSelection() {
        tap<BusStop>("Centrumhuset")

        activity.onBackPressed()
        // Drains the work posted by the back press before the sheet state is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(activity.findViewById<View>(R.id.poi_bottom_sheet)).state)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.my_position_button).visibility)
        // The first item the event observable gives a new subscriber must be the overlay's
        // selection removal.
        assertEquals(SelectionRemovedByOverlay, component.mapEventManager().eventObservable.blockingFirst())
        // Back is taken by the sheet, so the activity does not finish.
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun theSearchSheetListsTheWorkShortcutFavouritesAndRecentsAndOpensTheSearchForOne() {
        val buildings = await(component.buildingsRepository().observeBuildings.firstOrError())
        // The stop with id s3 is wrapped as a search item for the recent list; .value!! requires
        // the stop to exist.
        val stop = SearchItem.BusStopItem(await(component.busStopRepository().getBusStopWithId("s3")).value!!)
        component.preferences().workBuildingId = "b2"
        // Building b1 becomes a favourite, while b2 is set as work above.
        await(component.favoritesRepository().insertItem(SearchItem.BuildingItem(buildings.single { it.id == "b1" })).toSingleDefault(Unit))
        await(component.recentSearchesRepository().insertItem(stop).toSingleDefault(Unit))

        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits for the recent entry, Labbgatan, which must come last of the three.
        awaitUntil { texts(list).contains("Labbgatan") }
        val items = texts(list)
        // The full list is the failure message, so a wrong order shows what was rendered.
        assertTrue(items.toString(), items.indexOf("Work") < items.indexOf("Hus Norr") && items.indexOf("Hus Norr") < items.indexOf("Labbgatan"))

        // A click on the first row must start the search activity.
        list.getChildAt(0).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
