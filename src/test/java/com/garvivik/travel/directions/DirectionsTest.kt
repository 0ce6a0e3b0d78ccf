/*
 * Tests of the directions preview screen, run under Robolectric with the app and the test server
 * started by AppTest. busRoute asks the directions repository for tomorrow's route and keeps the
 * one whose ride passes the three named stops; open builds the activity for it, and mapIn waits
 * for its map. The first test reads the list rows, the map's lines and pins, expands and collapses
 * the stops, then goes back. The second feeds location fixes through the shadow location manager
 * and checks the own-position pin across a pause and resume, then the camera move.
 */
package com.garvivik.travel.directions

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvivik.travel.AppTest
import com.garvivik.travel.R
import com.garvivik.travel.repositories.data.Directions
import com.garvivik.travel.repositories.data.TravelTimeMode
import com.garvivik.travel.util.WrappedString
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import java.time.Duration

class DirectionsTest : AppTest() {

    /**
     * Hus Norr to Labbhallen, leaving tomorrow a minute before the 12:15 shuttle: walk to Norra
     * porten, the shuttle to Labbgatan past Centrumhuset, walk on.
     */
    private fun busRoute(): Directions = await(component.directionsRepository().getDirections(
        WrappedString.RegularString("Hus Norr"), WrappedString.RegularString("Labbhallen"),
        59.1784, 17.6361, 59.169, 17.6342, TravelTimeMode.DepartAt, LocalDate.now().plusDays(1).atTime(12, 14)
    )).first { route ->
        route.steps.any { step -> step.stops.map { it.name } == listOf("Norra porten", "Centrumhuset", "Labbgatan") }
    }

    /**
     * Returns the controller rather than the activity so a test can later drive the lifecycle;
     * setup() takes the activity through create, start and resume.
     */
    private fun open(directions: Directions) = Robolectric.buildActivity(
        DirectionsActivity::class.java,
        DirectionsActivity.createIntent(RuntimeEnvironment.getApplication(), directions)
    ).setup()

    private fun mapIn(activity: DirectionsActivity): GoogleMap {
        var map: GoogleMap? = null
        // The map arrives by callback on the main thread, so it is null until awaitUntil has run
        // the looper.
        activity.findViewById<MapView>(R.id.map).getMapAsync { map = it }
        awaitUntil { map != null }
        return map!!
    }

    /** Runs the main thread's work with the clock moved on, so animations end. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /**
     * Each call measures and lays out again at a fixed 1080 by 4000 px, so rows added or removed
     * by a click show up in the next read.
     */
    private fun RecyclerView.texts(): List<String> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return (0 until childCount).flatMap { i -> texts(getChildAt(i)) }
    }

    /**
     * Only a TextView's own visibility is checked, not its parents'.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() && view.visibility == View.VISIBLE }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aRouteOpensThePreviewWithItsStepsListedAndDrawn() {
        val directions = busRoute()
        val activity = open(directions).get()
        val map = mapIn(activity)
        // The bus line, and each two-point walk as a curve.
        awaitUntil { map.polylines.size == 3 }
        val recyclerView = activity.findViewById<RecyclerView>(R.id.recycler_view)

        val rows = recyclerView.texts()
        assertEquals("Start: Hus Norr", rows.first())
        assertTrue(rows.any { it.matches(Regex("Walk \\d+ min, \\d+ m")) })
        assertTrue(rows.containsAll(listOf("Norra porten", "2 stops, 6 min", "Towards Södra porten", "Labbgatan")))
        // The end row is second to last, so one more text row follows it.
        assertEquals("End: Labbhallen", rows[rows.size - 2])
        // Centrumhuset lies between the first and last stops of the ride, so it stays hidden until
        // the info row is expanded.
        assertFalse("Centrumhuset" in rows)
        // The start and end pins, and a circle at each stop of the ride.
        val points = directions.steps.single { it.isBus() }.stops.map { it.location } +
            directions.steps.first().shape.first() + directions.steps.last().shape.last()
        // Positions are compared with exact LatLng equality, so each pin must carry the route's
        // coordinates unchanged.
        assertTrue(points.all { point -> map.markers.any { it.position == LatLng(point.latitude, point.longitude) } })

        // The stops info row opens the stops between, and closes them again.
        val info = (0 until recyclerView.childCount).map { recyclerView.getChildAt(it) }
            .single { texts(it).contains("2 stops, 6 min") }
        info.performClick()
        settle()
        assertTrue("Centrumhuset" in recyclerView.texts())
        info.performClick()
        settle()
        assertFalse("Centrumhuset" in recyclerView.texts())

        activity.findViewById<View>(R.id.back_button).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theOwnPositionIsDrawnAgainAfterAReturnAndMyPositionMovesTheCameraThere() {
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val controller = open(busRoute())
        val map = mapIn(controller.get())
        // A z-index of 150 picks out the own-position pin among the route's pins, and the latitude
        // must equal the simulated fix exactly.
        fun ownPositionAt(latitude: Double) = map.markers.any { it.zIndex == 150f && it.position.latitude == latitude }

        shadowOf(locationManager).simulateLocation(location(59.175))
        awaitUntil { ownPositionAt(59.175) }
        // Back on screen the route is drawn anew; the next fix shows the position again.
        controller.pause().stop().start().resume()
        // Letting the redraw finish first means the pin found next comes from the fix after the
        // return.
        settle()
        shadowOf(locationManager).simulateLocation(location(59.176))
        // idleFor moves the clock on in every round, which awaitUntil's idle() alone does not.
        awaitUntil { settle(); ownPositionAt(59.176) }

        controller.get().findViewById<View>(R.id.my_position_button).performClick()
        // The target must reach the last fix exactly, so the camera's move has to have ended.
        awaitUntil { map.cameraPosition.target.latitude == 59.176 }
    }

    /**
     * Only the latitude varies between fixes; the longitude is fixed.
     */
    private fun location(latitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        longitude = 17.635
        time = System.currentTimeMillis()
    }
}
