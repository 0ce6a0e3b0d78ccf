/*
 * Exercises the map tab of the main activity against the test server. It works through the
 * GoogleMap obtained from the MapView and sorts markers by the MapMarkerTag subclass stored in
 * each marker's tag. Setup replaces the component's cached clock by reflection and marks
 * onboarding shown before the lazily built activity and map are first used. Tests cover which
 * markers appear and at what zoom, drawing a vehicle's trip, selecting a stop with dimming and
 * events, following the location, the location-request interval, and the vehicle rotation helper.
 * The screen-size qualifier fixes the layout for every test.
 */
package com.garvivik.travel.map

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import com.garvivik.travel.AppTest
import com.garvivik.travel.R
import com.garvivik.travel.main.DaggerAppComponent
import com.garvivik.travel.main.MainActivity
import com.garvivik.travel.mapevent.BusStopSelected
import com.garvivik.travel.mapevent.MapEvent
import com.garvivik.travel.mapevent.SelectionRemovedByMap
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import dagger.internal.DoubleCheck
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.threeten.bp.Clock
import org.threeten.bp.Instant
import org.threeten.bp.ZoneOffset

@Config(qualifiers = "w360dp-h720dp")
class MapTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the activity is first built after setUp has replaced the clock and set the
     * onboarding flag.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    /**
     * getMapAsync hands over the map through a callback, so the loop waits for it; lazy makes this
     * happen once per test.
     */
    private val map: GoogleMap by lazy {
        var map: GoogleMap? = null
        activity.findViewById<MapView>(R.id.map).getMapAsync { map = it }
        awaitUntil { map != null }
        map!!
    }

    /**
     * The reified type keeps only markers whose tag is that subclass; untagged markers and other
     * tag types are dropped.
     */
    private inline fun <reified T : MapMarkerTag> tags() = map.markers.mapNotNull { it.tag as? T }

    @Before
    fun setUp() {
        // The buses run by their timetable, so whatever the time of the run, the app's one clock
        // (the graph's) reads a Wednesday at 13:00 in Stockholm, when they all run.
        val clockProvider = DaggerAppComponent::class.java.getDeclaredField("provideClockProvider").apply { isAccessible = true }.get(component)
        // DoubleCheck returns its cached instance once set, so every later clock lookup gets the
        // fixed clock; objects that had already fetched a clock would keep theirs, which is why
        // this runs before the activity exists.
        DoubleCheck::class.java.getDeclaredField("instance").apply { isAccessible = true }
                .set(clockProvider, Clock.fixed(Instant.parse("2030-01-09T12:00:00Z"), ZoneOffset.UTC))
        component.preferences().onboardingVersionShown = 1
    }

    @Test
    fun theMapShowsTheServersStopsBuildingsEBikeStationsAndVehicles() {
        // The first emission of each repository gives the expected set of each kind of map object.
        val stops = await(component.busStopRepository().busStopsObservable.firstOrError())
        val buildings = await(component.buildingsRepository().observeBuildings.firstOrError())
        val stations = await(component.eBikeStationsRepository().eBikesObservable.firstOrError())
        val vehicles = await(component.vehiclesRepository().vehiclesObservable.firstOrError())
        assertTrue(vehicles.isNotEmpty())

        // Markers are added asynchronously, so the wait is for the vehicle and building marker
        // counts to match the repositories before ids are compared.
        awaitUntil { tags<VehicleTag>().size == vehicles.size && tags<BuildingTag>().size == buildings.size }
        // Compared as id sets, so marker order and repeated ids do not matter.
        assertEquals(stops.map { it.id }.toSet(), tags<BusStopTag>().map { it.data.id }.toSet())
        assertEquals(buildings.map { it.id }.toSet(), tags<BuildingTag>().map { it.data.id }.toSet())
        assertEquals(stations.map { it.id }.toSet(), tags<EBikeStationTag>().map { it.data.id }.toSet())
        assertEquals(vehicles.map { it.id }.toSet(), tags<VehicleTag>().map { it.data.id }.toSet())

        // At the start zoom (13) buildings and the Go pin are hidden; buildings show from 16.5.
        assertTrue((tags<BusStopTag>() + tags<EBikeStationTag>() + tags<VehicleTag>()).all { it.marker.isVisible })
        assertTrue((tags<BuildingTag>() + tags<GoPinTag>()).none { it.marker.isVisible })
        // Zooms to 17, above the 16.5 building threshold, keeping the same centre.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.cameraPosition.target, 17f))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(tags<BuildingTag>().all { it.marker.isVisible })
    }

    @Test
    fun tappingAVehicleDrawsItsTripUntilTheMapIsTapped() {
        // Waits for vehicles on more than one route, so the check that only the tapped route stays
        // shown can tell the routes apart.
        awaitUntil { tags<VehicleTag>().map { it.data.route }.distinct().size > 1 }
        val tag = tags<VehicleTag>().first()

        map.clickMarker(tag.marker)
        awaitUntil { map.polylines.isNotEmpty() }
        // Fetches the same trip from the repository to compare the drawn line with its path.
        val trip = await(component.tripRepository().getTrip(tag.data))
        // single also asserts that exactly one polyline is drawn.
        val line = map.polylines.single()
        assertEquals(trip.path.map { LatLng(it.latitude, it.longitude) }, line.points)
        assertEquals(tag.data.route.color, line.color)
        // A circle (z 10) at each of its stops; only the vehicles of its route stay shown.
        assertEquals(trip.stops.size, map.markers.count { it.tag == null && it.zIndex == 10f })
        // For every tagged marker, targetIsVisible must be true exactly when it is a vehicle on
        // the tapped route.
        assertTrue(tags<MapMarkerTag>().all { it.targetIsVisible == (it is VehicleTag && it.data.route == tag.data.route) })

        // A tap on the map away from any marker ends the trip view.
        map.clickMap(LatLng(59.17, 17.62))
        assertTrue(map.polylines.isEmpty())
        // No untagged markers remain, so the stop circles were removed.
        assertTrue(map.markers.none { it.tag == null })
        assertTrue(tags<VehicleTag>().all { it.targetIsVisible })
    }

    @Test
    fun tappingAStopSelectsItAndDimsTheOtherMarkersUntilTheMapIsTapped() {
        val events = mutableListOf<MapEvent>()
        // Subscribed before the tap so the selection event is collected; events.last() is the
        // newest one.
        component.mapEventManager().eventObservable.subscribe { events += it }
        awaitUntil { tags<BusStopTag>().isNotEmpty() && tags<EBikeStationTag>().isNotEmpty() }
        val stop = tags<BusStopTag>().first()

        map.clickMarker(stop.marker)
        assertEquals(BusStopSelected(stop.data), events.last())
        assertTrue(stop.isSelected && !stop.isDimmed)
        // Uses identity (!==) to exclude the tapped stop's own tag.
        assertTrue(tags<MapMarkerTag>().filter { it !== stop }.all { it.isDimmed })

        map.clickMap(LatLng(59.17, 17.62))
        assertEquals(SelectionRemovedByMap, events.last())
        assertTrue(tags<MapMarkerTag>().none { it.isDimmed || it.isSelected })
    }

    @Test
    fun theMyPositionButtonMovesTheCameraToTheSetLocationAndFollowsIt() {
        // The permission must be granted before the location is simulated so the app receives it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).simulateLocation(location(59.1700, 17.6300))
        // Waits for a marker at the simulated position with z-index 150, so the app has the fix
        // before the button is pressed.
        awaitUntil { map.markers.any { it.position == LatLng(59.1700, 17.6300) && it.zIndex == 150f } }

        activity.findViewById<View>(R.id.my_position_button).performClick()
        awaitUntil { map.cameraPosition.target == LatLng(59.1700, 17.6300) }
        // Centring on the position leaves the zoom at 13.
        assertEquals(13f, map.cameraPosition.zoom)

        // A second fix moves the camera too, which shows the camera follows the location after the
        // button press.
        shadowOf(locationManager).simulateLocation(location(59.1750, 17.6350))
        awaitUntil { map.cameraPosition.target == LatLng(59.1750, 17.6350) }
    }

    @Test
    fun afterTheFirstFixLocationUpdatesSlowToTheLongerInterval() {
        // Built directly from the application, with no activity involved.
        val factory = ScaniaLocationRequestFactory(app)
        assertEquals(LOCATION_REQUEST_INTERVAL_FAST, factory.locationRequest.interval)

        // The first fix switches to the slow interval; requestFastLocationUpdate switches back.
        factory.onLocationChanged(location(59.17, 17.63))
        assertEquals(LOCATION_REQUEST_INTERVAL_SLOW, factory.locationRequest.interval)
        factory.requestFastLocationUpdate()
        assertEquals(LOCATION_REQUEST_INTERVAL_FAST, factory.locationRequest.interval)
    }

    @Test
    fun aVehicleTurnsTheShortWayRoundAndStopsAtItsHeading() {
        // The receiver is the target heading and the argument the current rotation: from 350 the
        // short way to 10 is +20 through 360, so a 5-degree step gives 355 and a 30-degree step
        // reaches 10.
        assertEquals(355f, 10f.capRotation(350f, maxStep = 5f))
        assertEquals(10f, 10f.capRotation(350f, maxStep = 30f))
        // A standing vehicle has no heading and keeps its rotation.
        assertEquals(50f, Float.NaN.capRotation(50f, maxStep = 30f))
    }

    /**
     * Builds a GPS fix at the given coordinates, stamped with the current wall time.
     */
    private fun location(latitude: Double, longitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        time = System.currentTimeMillis()
    }
}
