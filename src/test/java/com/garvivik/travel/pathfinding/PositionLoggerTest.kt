/*
 * Checks that a simulated GPS fix flows through position logging to both the server and the map.
 * Preferences are set first so that MainActivity skips onboarding and has logging and drawing on.
 * The map is captured through getMapAsync. The test then polls serverLog and the map's polylines
 * until the fix shows up in each.
 */
package com.garvivik.travel.pathfinding

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import com.garvivik.travel.AppTest
import com.garvivik.travel.R
import com.garvivik.travel.main.MainActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class PositionLoggerTest : AppTest() {

    @Test
    fun theDevicesPathIsPostedToTheServerAndDrawnOnTheMap() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // These are set before the activity is built; onboardingVersionShown = 1 keeps
        // MainActivity from opening onboarding.
        component.preferences().apply {
            onboardingVersionShown = 1
            isPositionLoggingEnabled = true
            isDrawLoggedPositionEnabled = true
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var map: GoogleMap? = null
        // getMapAsync may hand over the map later, so map stays nullable until the callback runs;
        // the awaits below dereference it.
        activity.findViewById<MapView>(R.id.map).getMapAsync { map = it }

        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 59.1700
            longitude = 17.6300
            time = System.currentTimeMillis()
        })

        // Posted within five seconds, and drawn in red.
        awaitUntil { serverLog.any { it.startsWith("Movements of ${FirebaseInstanceId.getInstance().id}: 1 points") } }
        awaitUntil { map!!.polylines.isNotEmpty() }
        // single() fails if more than one line was drawn, so one fix must give exactly one
        // polyline holding that one point.
        val path = map!!.polylines.single()
        assertEquals(listOf(LatLng(59.1700, 17.6300)), path.points)
        // The path is drawn in the app's red colour resource, resolved for the same context.
        assertEquals(ContextCompat.getColor(app, R.color.scania_red), path.color)
    }
}
