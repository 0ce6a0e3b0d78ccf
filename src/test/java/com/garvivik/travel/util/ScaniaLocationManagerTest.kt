/*
 * Checks that the app's location manager emits timed locations only after position logging is
 * switched on. One fix is simulated while logging is off and must not reach the subscriber. A
 * second fix, simulated after the preference is set, must reach it.
 */
package com.garvivik.travel.util

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.garvivik.travel.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class ScaniaLocationManagerTest : AppTest() {

    @Test
    fun timedLocationsFlowOnlyWhilePositionLoggingIsOn() {
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val times = mutableListOf<Long>()
        component.scaniaLocationManager().observeTimedLocation().subscribe { times.add(it.time) }

        shadowOf(locationManager).simulateLocation(location(1_000))
        // Idling runs whatever the first fix posted to the main looper before logging is enabled,
        // so that fix cannot be delivered after the switch.
        shadowOf(Looper.getMainLooper()).idle()
        component.preferences().isPositionLoggingEnabled = true
        shadowOf(locationManager).simulateLocation(location(2_000))

        awaitUntil { times.isNotEmpty() }
        assertEquals(listOf(2_000L), times)
    }

    private fun location(time: Long) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = 59.17
        longitude = 17.63
        this.time = time
    }
}
