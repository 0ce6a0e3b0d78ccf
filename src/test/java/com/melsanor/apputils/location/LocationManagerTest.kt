/*
 * Registers a listener with the LocationManager from getInstance and records the callbacks it gets
 * when Android's own location manager, driven through its Robolectric shadow, reports a fix. The
 * permission is granted first, so the expected sequence is connected, ready and then the location.
 * Any permission, settings or Play Services callback would add its own entry and make the list
 * comparison fail.
 */
package com.melsanor.apputils.location

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.LocationRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.location.LocationManager as AndroidLocationManager

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocationManagerTest {

    @Test
    fun aListenerWithPermissionGetsTheLocationsOfAndroidsLocationManager() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(ACCESS_FINE_LOCATION)
        val events = mutableListOf<String>()
        val listener = object : LocationManager.LocationListener {
            // The factory supplies the LocationRequest the manager uses. Here it asks for updates
            // every 1000 ms.
            override fun createLocationRequestFactory() = object : LocationRequestFactory(context) {
                override val locationRequest: LocationRequest = LocationRequest.create().setInterval(1000)
            }
            // Each callback appends a short label, so one list records both which callbacks ran
            // and in what order.
            override fun onLocationChanged(location: Location) { events += "location ${location.latitude},${location.longitude}" }
            override fun onLocationPermissionRequired() { events += "permission required" }
            override fun onLocationResolutionRequired(intent: PendingIntent) { events += "resolution required" }
            override fun onLocationServiceReady() { events += "ready" }
            override fun onLocationSettingsDenied() { events += "settings denied" }
            override fun onPlayServicesConnected() { events += "connected" }
            override fun onPlayServicesResolutionRequired(intent: PendingIntent) { events += "play services resolution" }
            override fun onPlayServicesUnavailable(errorCode: Int) { events += "play services unavailable" }
        }
        val locationManager = LocationManager.getInstance(context)

        locationManager.registerForLocationUpdates(listener)
        // Idling runs the work posted during registration before the fix is simulated.
        shadowOf(Looper.getMainLooper()).idle()
        val androidLocationManager = context.getSystemService(Context.LOCATION_SERVICE) as AndroidLocationManager
        shadowOf(androidLocationManager).simulateLocation(Location(AndroidLocationManager.GPS_PROVIDER).apply {
            latitude = 59.18
            longitude = 17.63
            time = System.currentTimeMillis()
        })
        shadowOf(Looper.getMainLooper()).idle()
        // The listener is removed again before the assertion, so the instance from getInstance
        // does not keep it for later tests.
        locationManager.unregisterForLocationUpdates(listener)

        assertEquals(listOf("connected", "ready", "location 59.18,17.63"), events)
    }
}
