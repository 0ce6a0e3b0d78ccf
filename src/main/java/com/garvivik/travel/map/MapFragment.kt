/*
 * Shows a Google map with markers for buildings, bus stops, e-bike stations and vehicles, plus the
 * user's position, a selected vehicle's trip and optional debug paths. The presenter pushes data
 * through the MapPresenterView callbacks; each callback rebuilds its own marker collection, and
 * every marker gets a tag from markerTagFactory that holds a MapState. Camera listeners feed fresh
 * MapState objects to every tag, and after zoom changes they hide overlapping lower-ranked bus
 * stops. Marker clicks go to the presenter and also dim or hide the other markers until
 * onSelectionRemoved restores them. All map access goes through getMap, which caches the GoogleMap
 * once getMapAsync delivers it.
 */
package com.garvivik.travel.map

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.melsanor.apputils.appcompat.mvp.manageLifecycleOf
import com.melsanor.apputils.appcompat.ui.findView
import com.melsanor.apputils.common.concurrent.ThreadUtils
import com.melsanor.apputils.common.ui.dp2pxSize
import com.melsanor.apputils.common.ui.renderAsBitmap
import com.melsanor.apputils.common.ui.sp2px
import com.melsanor.apputils.rxjava.util.EnsureMainThreadScheduler
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.garvivik.travel.R
import com.garvivik.travel.common.GeoLocation
import com.garvivik.travel.main.ScaniaTravelApplication
import com.garvivik.travel.network.data.AbsolutePathPoint
import com.garvivik.travel.pathfinding.PositionLogger
import com.garvivik.travel.prefs.ScaniaTravelPreferences
import com.garvivik.travel.repositories.data.Building
import com.garvivik.travel.repositories.data.BusStop
import com.garvivik.travel.repositories.data.EBikeStation
import com.garvivik.travel.repositories.data.Trip
import com.garvivik.travel.repositories.data.Vehicle
import com.garvivik.travel.util.BaseFragment
import com.garvivik.travel.util.ErrorUtils
import com.garvivik.travel.util.animate
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.roundToInt
import org.threeten.bp.Clock
import org.threeten.bp.Duration
import org.threeten.bp.Instant

class MapFragment : BaseFragment(), MapPresenterView {

    /**
     * The fragment forwards to this MapView each lifecycle step it handles below: create, start,
     * resume, pause, stop, saving state, destroy and low memory.
     */
    private val mapView by findView<MapView>(R.id.map)

    @Inject lateinit var presenter: MapPresenter
    @Inject lateinit var markerTagFactory: MapMarkerTagFactory
    @Inject lateinit var logger: PositionLogger
    @Inject lateinit var preferences: ScaniaTravelPreferences
    @Inject lateinit var clock: Clock

    private val buildingLabelPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val buildingMarkers = mutableListOf<Marker>()
    private val busStopMarkers = mutableListOf<Marker>()

    /**
     * Bus stop tags are split by rank, using the name lists at the end of the file; prio1And2
     * holds ranks 1 and 2 together, so rank 3 stops can be tested against both in one decluttering
     * pass.
     */
    private val prio1BusStopTags = mutableListOf<BusStopTag>()
    private val prio2BusStopTags = mutableListOf<BusStopTag>()
    private val prio3BusStopTags = mutableListOf<BusStopTag>()
    private val prio1And2BusStopTags = mutableListOf<BusStopTag>()

    /**
     * Keyed by vehicle id, so each update can find and reuse the marker already drawn for a
     * vehicle.
     */
    private val vehicleMarkers = hashMapOf<String, Marker>()
    private var positionMarker: Marker? = null
    private val eBikeMarkers = mutableListOf<Marker>()

    /**
     * Holds the live collections themselves, including the values view of vehicleMarkers, so later
     * adds and removes show up here with no re-registering. Loops over it cast every tag to
     * MapMarkerTag, so only tagged markers may go in; the position marker and the trip markers
     * stay outside.
     */
    private val allMarkers = arrayListOf<Collection<Marker>>(
            buildingMarkers,
            busStopMarkers,
            eBikeMarkers,
            vehicleMarkers.values
    )

    private var googleMap: GoogleMap? = null
    private var selectedMarker: Marker? = null

    /**
     * Trip overlay for the selected vehicle; onShowTrip replaces it and onSelectionRemoved clears
     * it.
     */
    private val displayedTripStops = mutableListOf<Marker>()
    private var displayedTrip: Polyline? = null

    /**
     * lastZoom is written by the camera move listener and lastDeclutteredZoom by the idle
     * listener; comparing them tells whether a zoom happened since the last declutter.
     */
    private var lastZoom = 0.0f
    private var lastDeclutteredZoom = 0.0f
    /**
     * While true, decluttering minimizes or restores stops without animation; it is set again
     * whenever the bus stops are rebuilt.
     */
    private var isFirstDeclutter = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection has to happen before onCreate, which reads the lateinit presenter.
        DaggerMapComponent.builder().appComponent(ScaniaTravelApplication.appComponent).build().inject(this)

        buildingLabelPaint.textSize = context.resources.sp2px(80.0f)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        manageLifecycleOf(presenter, this, "com.melsanor.apputils.PRESENTER_STATE")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_map, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The MapView must get onCreate before getMap can call getMapAsync on it.
        mapView.onCreate(savedInstanceState)
        getMap { googleMap ->
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(context!!, R.raw.maps_style))

            googleMap.uiSettings.apply {
                isMapToolbarEnabled = false
                isCompassEnabled = false
                isTiltGesturesEnabled = false
            }

            // The pin goes in as its own one-element collection, so state updates, dimming and
            // visibility loops reach it like any other tagged marker.
            allMarkers += arrayListOf(googleMap.addMarker(MarkerOptions().position(LatLng(59.161922, 17.637217))).apply {
                tag = markerTagFactory.createMapMarkerTag(
                        marker = this,
                        data = ScaniaGoPin,
                        mapState = MapState(
                                zoomLevel = googleMap.cameraPosition.zoom,
                                visibleBounds = googleMap.projection.visibleRegion.latLngBounds))
            })

            googleMap.setOnCameraMoveStartedListener { reason ->
                // Only camera moves caused by user gestures are reported to the presenter.
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    presenter.cameraMovedByUser()
                }
            }
            // Panning alone does not change screen distances between stops, so a declutter runs
            // only if the zoom differs from the one last decluttered. Example: zooming 13 to 14
            // then stopping declutters; a later pan at 14 skips it.
            googleMap.setOnCameraIdleListener {
                if (lastZoom != lastDeclutteredZoom) {
                    declutterMap()
                }
                lastDeclutteredZoom = lastZoom
            }

            googleMap.setOnMapClickListener {
                presenter.removeSelection()
            }

            // Returning false lets the map's default marker handling run; returning true consumes
            // the click.
            googleMap.setOnMarkerClickListener { marker ->
                // Don't react if the same marker is clicked again
                if (marker == selectedMarker) return@setOnMarkerClickListener false

                when (val tag = marker.tag) {
                    is MapMarkerTag -> {
                        when (tag) {
                            is VehicleTag -> {
                                presenter.selectVehicle(tag.data)
                                onVehicleSelected(tag.data)
                            }
                            is BusStopTag -> {
                                // Minimized stops cannot be selected here; the click falls through
                                // to the default handling.
                                if (tag.isMinimized) return@setOnMarkerClickListener false
                                presenter.selectBusStop(tag.data)
                                onPoiSelected(marker)
                            }
                            is BuildingTag -> {
                                presenter.selectBuilding(tag.data)
                                onPoiSelected(marker)
                            }
                            is EBikeStationTag -> {
                                presenter.selectEBikeStation(tag.data)
                                onPoiSelected(marker)
                            }
                            is GoPinTag -> {
                                // Moves the camera back to the same point and zoom used at start.
                                // The early return below skips the selection swap, so this pin
                                // never becomes selectedMarker.
                                onUpdateCamera(LatLng(59.182668, 17.631035), 13.0f)
                                // Handle selection on our side
                                presenter.removeSelection()
                                // Consume the event
                                return@setOnMarkerClickListener true
                            }
                        }

                        // Moves the highlight from the old marker to the clicked one.
                        selectedMarker?.let(Marker::deselect)
                        selectedMarker = marker
                        selectedMarker?.let(Marker::select)
                    }
                    else -> {
                        // Markers without a MapMarkerTag, such as the position marker and the trip
                        // stop and departure markers, only clear the selection.
                        presenter.removeSelection()
                        // Consume the event
                        return@setOnMarkerClickListener true
                    }
                }
                return@setOnMarkerClickListener false
            }

            // Runs on every camera frame, so tags see fresh bounds and zoom while the camera is
            // still moving.
            googleMap.setOnCameraMoveListener {
                val newZoom = googleMap.cameraPosition.zoom
                updateMarkerState(newZoom != lastZoom)
                if (selectedMarker != null) {
                    // The cast holds because selectedMarker is only set from markers whose tag is
                    // a MapMarkerTag. A selection whose target leaves the visible area is dropped.
                    val tag = selectedMarker!!.tag as MapMarkerTag
                    if (!tag.targetIsVisible) {
                        presenter.removeSelection()
                    }
                }
                lastZoom = newZoom
            }

            // The initial camera is set before the first state update so tags start from the real
            // zoom and bounds.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(59.182668, 17.631035), 13.0f))
            // This requires that the google map object is populated with markers
            updateMarkerState(zoomChanged = true)
            declutterMap()
        }
    }

    /**
     * Order matters: rank 2 is checked against rank 1 first, and then rank 3 against ranks 1 and
     * 2.
     */
    private fun declutterMap() {
        declutterMap(prio1BusStopTags, prio2BusStopTags)
        declutterMap(prio1And2BusStopTags, prio3BusStopTags)
        isFirstDeclutter = false
    }

    /**
     * Each lower-ranked stop whose icon box on screen overlaps any higher-ranked box is minimized,
     * and shown in full otherwise; the higher-ranked stops are never changed in this pass.
     */
    private fun declutterMap(highPrioStops: List<BusStopTag>, lowPrioStops: List<BusStopTag>) {
        getMap { googleMap ->
            val projection = googleMap.projection
            val allHighPrioStopsRects =
                    highPrioStops.map { tag ->
                        val center = projection.toScreenLocation(tag.marker.position)
                        val drawable = tag.unselectedDrawable
                        val rect = Rect(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                        // The box has its top-left corner at the marker's screen point. Example: a
                        // 40 by 40 icon at screen point (100, 200) gives Rect(100, 200, 140, 240).
                        rect.offset(center.x, center.y)
                        return@map rect
                    }

            lowPrioStops.forEach pois@{ tag ->
                if (tag.isSelected) return@pois

                val center = projection.toScreenLocation(tag.marker.position)
                val drawable = tag.unselectedDrawable
                val rect = Rect(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                rect.offset(center.x, center.y)

                val overlapsHigherPrioStops = allHighPrioStopsRects.any { otherRect ->
                    rect.intersect(otherRect)
                }

                if (overlapsHigherPrioStops) {
                    // No animation on the first declutter after a rebuild, so new markers appear
                    // already in their final state.
                    tag.setMinimized(true, animate = !isFirstDeclutter)
                } else {
                    tag.setMinimized(false, animate = !isFirstDeclutter)
                }
            }
        }
    }

    /**
     * One MapState is built from the current camera and shared by every tagged marker, so all tags
     * judge visibility against the same zoom and bounds.
     */
    private fun updateMarkerState(zoomChanged: Boolean) {
        getMap { map ->
            val newZoom = map.cameraPosition.zoom
            val newBounds = map.projection.visibleRegion.latLngBounds
            val mapState = MapState(newZoom, newBounds)

            allMarkers.forEach {
                it.forEach { marker ->
                    val tag = marker.tag as MapMarkerTag
                    tag.updateState(mapState)
                }
            }
        }
    }

    /**
     * Only vehicles on the selected vehicle's route stay visible; every other tagged marker,
     * including buildings, stops, bikes and the pin, is hidden.
     */
    private fun onVehicleSelected(vehicle: Vehicle) {
        allMarkers.forEach {
            it.forEach { marker ->
                val tag = marker.tag as MapMarkerTag

                if (tag is VehicleTag && tag.data.route == vehicle.route) {
                    tag.setVisibility(true)
                } else {
                    tag.setVisibility(false)
                }
            }
        }
    }

    /**
     * Every tagged marker except the clicked one is dimmed.
     */
    private fun onPoiSelected(newMarker: Marker) {
        allMarkers.forEach {
            it.forEach { marker ->
                val tag = marker.tag as MapMarkerTag
                tag.setDimmed(marker != newMarker)
            }
        }
    }

    /**
     * Undoes all selection effects: highlight, trip polyline, trip stop markers, and the hiding or
     * dimming from onVehicleSelected or onPoiSelected.
     */
    override fun onSelectionRemoved() {
        selectedMarker?.also(Marker::deselect)
        selectedMarker = null

        displayedTrip?.remove()
        displayedTrip = null

        displayedTripStops.forEach(Marker::remove)
        displayedTripStops.clear()

        restoreMarkerVisibility()
    }

    override fun onStart() {
        super.onStart()
        mapView.onStart()

        if (preferences.isDrawLoggedPositionEnabled) {
            // Debug drawing of logged positions when the preference is on. Each emission adds a
            // new polyline that is not tracked, so earlier paths stay on the map.
            addDisposable(
                    logger.pathSubject
                            .observeOn(EnsureMainThreadScheduler)
                            .subscribe(
                                    { drawPath(it.map(AbsolutePathPoint::location), ContextCompat.getColor(context!!, R.color.scania_red)) },
                                    ErrorUtils::onRxError))
        }

        // Starts the per-frame vehicle refresh chain described in updateVehicleMarkers.
        startUpdatingVehicleMarkers()
    }

    private fun startUpdatingVehicleMarkers() {
        updateVehicleMarkers()
    }

    private fun updateVehicleMarkers() {
        // Moves every vehicle marker to where its Vehicle places it at the current clock time.
        vehicleMarkers.values.forEach(::updateVehicleMarker)

        // The refresh reschedules itself, once a frame, only while the fragment is started. After
        // onStop the chain ends, and onStart begins it again. With no delay it would leave the
        // main thread no idle turn.
        ThreadUtils.delay({
            if (isStarted) {
                updateVehicleMarkers()
            }
        }, 16)
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onStop() {
        // Selection is cleared before stopping, so a restarted fragment does not come back with a
        // stale selection.
        presenter.removeSelection()
        super.onStop()
        mapView.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapView.onDestroy()
        // Dropping the cached map makes getMap fetch one from the new MapView after the view is
        // recreated, and dropping positionMarker makes the next location update add a new marker.
        googleMap = null
        positionMarker = null
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    override fun onBuildingsUpdated(buildings: List<Building>) {
        // Buildings are rebuilt from scratch each update; old markers are removed from the map
        // before new ones are added.
        buildingMarkers.forEach(Marker::remove)
        buildingMarkers.clear()
        getMap { map ->
            val newZoom = map.cameraPosition.zoom
            val newBounds = map.projection.visibleRegion.latLngBounds
            val mapState = MapState(newZoom, newBounds)
            buildings.forEach { building ->
                val location = building.location
                buildingMarkers.add(map.addMarker(MarkerOptions().position(LatLng(location.latitude, location.longitude))).apply {
                    tag = markerTagFactory.createMapMarkerTag(marker = this, data = building, mapState = mapState)
                })
            }
        }
    }

    override fun onBusStopsUpdated(busStops: List<BusStop>) {
        // All bus stop markers and the four rank lists are cleared together, so no tag survives
        // from an earlier update.
        busStopMarkers.forEach(Marker::remove)
        busStopMarkers.clear()
        prio1BusStopTags.clear()
        prio2BusStopTags.clear()
        prio3BusStopTags.clear()
        prio1And2BusStopTags.clear()
        getMap { map ->
            val newZoom = map.cameraPosition.zoom
            val newBounds = map.projection.visibleRegion.latLngBounds
            val mapState = MapState(newZoom, newBounds)
            busStops.forEach { busStop ->
                val location = busStop.location
                busStopMarkers.add(map.addMarker(MarkerOptions().position(LatLng(location.latitude, location.longitude))).apply {
                    tag = markerTagFactory.createMapMarkerTag(marker = this, data = busStop, mapState = mapState)

                    // Rank is chosen by exact name match; a stop named in neither list is rank 3.
                    if (busStop.name in prio1BusStopNames) {
                        prio1BusStopTags.add(tag as BusStopTag)
                        prio1And2BusStopTags.add(tag as BusStopTag)
                    } else if (busStop.name in prio2BusStopNames) {
                        prio2BusStopTags.add(tag as BusStopTag)
                        prio1And2BusStopTags.add(tag as BusStopTag)
                    } else {
                        prio3BusStopTags.add(tag as BusStopTag)
                    }
                })
            }
            // New markers settle without animation, and resetting lastDeclutteredZoom to 0 makes
            // the next camera idle declutter again unless lastZoom is also 0.
            isFirstDeclutter = true
            updateMarkerState(zoomChanged = true)
            lastDeclutteredZoom = 0.0f
            declutterMap()
        }
    }

    /**
     * Vehicles are merged by id: missing ones are removed, known ones get new data, and unknown
     * ones get new markers.
     */
    override fun onVehiclesUpdated(vehicles: List<Vehicle>) {
        // Find the IDs of vehicles that no longer exist
        val vehicleIdsToRemove = hashSetOf<String>()
        // Scans the incoming list once per existing marker, so the cost grows with markers times
        // vehicles.
        vehicleMarkers.forEach { (vehicleId, _) ->
            if (!vehicles.any { it.id == vehicleId }) {
                vehicleIdsToRemove.add(vehicleId)
            }
        }

        // Remove the old markers
        vehicleIdsToRemove.forEach { id ->
            vehicleMarkers[id]?.also { oldMarker ->
                if (oldMarker == selectedMarker) {
                    // selectedMarker is cleared first, so any deselect reached through
                    // onSelectionRemoved finds no removed marker to act on.
                    selectedMarker = null
                    presenter.removeSelection()
                }

                oldMarker.remove()
            }
            vehicleMarkers.remove(id)
        }

        getMap { map ->
            val newZoom = map.cameraPosition.zoom
            val newBounds = map.projection.visibleRegion.latLngBounds
            val mapState = MapState(newZoom, newBounds)
            // Add the new markers and update existing markers with new data
            vehicles.forEach { vehicle ->
                if (vehicleMarkers.containsKey(vehicle.id)) {
                    // The existing marker keeps its on-screen position; the new data is given that
                    // position and the current time through storeLegacyOffset.
                    vehicleMarkers[vehicle.id]!!.apply {
                        (tag as VehicleTag).data = vehicle
                        vehicle.storeLegacyOffset(position, Instant.now(clock))
                    }
                } else {
                    // A new vehicle is placed where its data puts it now, centred on its point and
                    // drawn flat on the map.
                    val (newPosition, newRotation) = vehicle.getPositionAndHeading(Instant.now(clock))
                    vehicleMarkers[vehicle.id] = map.addMarker(
                            MarkerOptions().anchor(0.5f, 0.5f).position(newPosition)).apply {
                        tag = markerTagFactory.createMapMarkerTag(marker = this, data = vehicle, mapState = mapState)
                        isFlat = true

                        if (!newRotation.isNaN()) {
                            // Same 180-degree offset as in updateVehicleMarker; a NaN heading
                            // leaves the default rotation. Example: heading 90 gives rotation -90.
                            rotation = newRotation - 180
                        }
                    }
                }

                // Runs for every vehicle in the update, but draws only when the debug preference
                // is on.
                dumpVehiclePath(vehicle)
            }
        }
    }

    override fun onEBikeStationsUpdated(bikeStands: List<EBikeStation>) {
        eBikeMarkers.forEach(Marker::remove)
        eBikeMarkers.clear()
        getMap { map ->
            val newZoom = map.cameraPosition.zoom
            val newBounds = map.projection.visibleRegion.latLngBounds
            val mapState = MapState(newZoom, newBounds)
            bikeStands.forEach { bikeStand ->
                val location = bikeStand.location
                eBikeMarkers.add(map.addMarker(MarkerOptions().position(LatLng(location.latitude, location.longitude))).apply {
                    tag = markerTagFactory.createMapMarkerTag(marker = this, data = bikeStand, mapState = mapState)
                })
            }
        }
    }

    /**
     * Draws a polyline on the map with the given points.
     */
    private fun drawPath(points: List<GeoLocation>, color: Int) {
        // Each call adds a new polyline that this class does not keep, so earlier paths are never
        // removed.
        getMap { map ->
            map.addPolyline(
                    PolylineOptions()
                            .addAll(points.map { LatLng(it.latitude, it.longitude) })
                            .color(color))
        }
    }

    /**
     * Uses the cached map when there is one; otherwise it waits for getMapAsync, caches the result
     * and then runs the callback. Callers should not assume the callback has run when this
     * returns.
     */
    private fun getMap(onMapReady: (GoogleMap) -> Unit) {
        val googleMap = googleMap
        if (googleMap != null) {
            onMapReady(googleMap)
        } else {
            mapView.getMapAsync { map ->
                this.googleMap = map
                onMapReady(map)
            }
        }
    }

    override fun onLocationUpdated(location: LatLng) {
        drawCurrentPositionMarker(location)
    }

    /**
     * The first fix adds the marker; later fixes animate the same marker from its current spot to
     * the new one.
     */
    private fun drawCurrentPositionMarker(position: LatLng) {
        getMap { map ->
            if (positionMarker != null) {
                // Move the existing marker to the new position
                positionMarker!!.animate(positionMarker!!.position, position)
            } else {
                val icon = context?.getDrawable(R.drawable.ic_position_marker)
                        ?.mutate()
                        ?.renderAsBitmap()

                // z-index 150 puts the position marker above the trip circles (10) and below the
                // departure labels (200).
                positionMarker = map.addMarker(MarkerOptions()
                        .position(position)
                        .zIndex(150.0f)
                        .icon(BitmapDescriptorFactory.fromBitmap(icon)))
            }
        }
    }

    override fun onUpdateCamera(latLng: LatLng, zoom: Float) {
        getMap { map ->
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
        }
    }

    /**
     * Draws a trip only if the selected marker's data is a Vehicle with the trip's vehicle id;
     * otherwise it just clears the old trip overlay.
     */
    override fun onShowTrip(trip: Trip) {
        getMap { map ->
            displayedTrip?.also(Polyline::remove)
            displayedTripStops.forEach(Marker::remove)
            displayedTripStops.clear()

            val selectedVehicle = (selectedMarker?.tag as? MapMarkerTag)?.data as? Vehicle
            if (selectedVehicle != null && selectedVehicle.id == trip.vehicle.id) {
                displayedTrip = map.addPolyline(PolylineOptions()
                        .addAll(trip.path.map { LatLng(it.latitude, it.longitude) })
                        .color(trip.vehicle.route.color))

                // One bitmap in the route colour is rendered once and shared by every stop marker.
                val stopIndicator = circleDrawable(context!!, trip.vehicle.route.color).renderAsBitmap()

                trip.stops.forEach { stop ->
                    displayedTripStops += map.addMarker(MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .zIndex(10.0f)
                            .position(stop.location.toLatLng())
                            .icon(BitmapDescriptorFactory.fromBitmap(stopIndicator)))

                    // Minutes are counted from the system clock and cut toward zero. Example: a
                    // departure 30 seconds ago gives 0, so its label is still shown; 90 seconds
                    // ago gives -1 and no label.
                    val minutesUntilDeparture = Duration.between(Instant.now(), stop.departureTimeUtc).toMinutes()

                    if (minutesUntilDeparture >= 0) {
                        val departureTimeDrawable = DepartureTimeDrawable(context!!, minutesUntilDeparture).renderAsBitmap()

                        // Anchored at the icon's bottom-left corner, so the label sits up and to
                        // the right of the stop point.
                        displayedTripStops += map.addMarker(MarkerOptions()
                                .anchor(0.0f, 1.0f) // Bottom left corner
                                .zIndex(200.0f)
                                .position(stop.location.toLatLng())
                                .icon(BitmapDescriptorFactory.fromBitmap(departureTimeDrawable)))
                    }
                }
            }
        }
    }

    /**
     * Same as the two-argument overload with zoom fixed at 13.
     */
    override fun onUpdateCamera(latLng: LatLng) {
        getMap { map ->
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13.0f))
        }
    }

    /**
     * Called about once a frame; the cast expects the tag's data to be a Vehicle.
     */
    private fun updateVehicleMarker(vehicleMarker: Marker) {
        val vehicle = (vehicleMarker.tag as MapMarkerTag).data as Vehicle

        val (newPosition, newRotation) = vehicle.getPositionAndHeading(Instant.now(clock))

        vehicleMarker.position = newPosition
        // This uses the same 180-degree offset as marker creation. The present rotation is passed
        // in so the turn per update can be limited to 0.25 degrees.
        vehicleMarker.rotation = (newRotation - 180.0f).capRotation(vehicleMarker.rotation, maxStep = 0.25f)
    }

    /**
     * Dimmed markers are shown again without animation before the dimming is removed; the rest go
     * through the default visibility change.
     */
    private fun restoreMarkerVisibility() {
        allMarkers.forEach { it.forEach { marker ->
            val tag = marker.tag as MapMarkerTag
            if (tag.isDimmed) {
                tag.setVisibility(true, animate = false)
                tag.setDimmed(false)
            } else {
                tag.setVisibility(true)
            }
        } }
    }

    /**
     * Each channel is a random value in 0 to 255, rounded to an integer.
     */
    private fun randomColor(): Int {
        return Color.rgb(
                (Math.random() * 255).roundToInt(),
                (Math.random() * 255).roundToInt(),
                (Math.random() * 255).roundToInt())
    }

    /**
     * One debug polyline per vehicle id; each update replaces it and gives it a new random colour.
     */
    private val debugVehiclePaths = mutableMapOf<String, Polyline>()
    private fun dumpVehiclePath(vehicle: Vehicle) {
        if (!preferences.isDrawVehiclePathsEnabled)
            return

        getMap { map ->
            val points = vehicle.path.map { LatLng(it.location.latitude, it.location.longitude) }

            val oldPolyline = debugVehiclePaths[vehicle.id]
            if (oldPolyline != null) {
                oldPolyline.remove()
            }

            debugVehiclePaths[vehicle.id] = map.addPolyline(PolylineOptions()
                    .jointType(JointType.ROUND)
                    .color(randomColor())
                    .addAll(points))
        }
    }
}

private const val DEFAULT_LAT = 59.182668
private const val DEFAULT_LONG = 17.631035

private const val MY_POSITION_MARKER = 150f
private const val TRIP_CIRCLE_Z = 10f
private const val TRIP_DEPARTURE_POPUP_Z = 200f
private const val DEFAULT_ZOOM = 13f

/**
 * Exact stop names; a stop in neither list counts as rank 3.
 */
internal val prio1BusStopNames: List<String> by lazy {
    listOf(
            "280",
            "STC",
            "210 till Syd",
            "260",
            "210 (insidan) till Syd",
            "075 till Syd",
            "CK",
            "Syd",
            "Liljeholmen till Södertälje",
            "401"
    )
}

internal val prio2BusStopNames: List<String> by lazy {
    listOf(
            "270",
            "Chassiporten ut",
            "Granpark till STC",
            "062 till Syd",
            "Sjöporten till Syd"
    )
}

/**
 * Turns [fromDegrees] towards this angle by at most [maxStep] degrees, going the shorter way
 * around the circle. Returns [fromDegrees] unchanged when this angle is NaN.
 */
internal fun Float.capRotation(fromDegrees: Float, maxStep: Float): Float {
    // Maps any angle into 0 up to but not including 360. Example: -30 becomes 330 and 370 becomes
    // 10.
    fun normalize(a: Float): Float {
        val m = a % 360
        return if (m < 0) m + 360 else m
    }

    return if (isNaN()) fromDegrees else {
        val from = normalize(fromDegrees)
        val current = normalize(this)
        // diff is the raw gap and 360 - diff the gap the other way round; the smaller of the two
        // is the real turn needed.
        val diff = abs(from - current)
        val step: Float
        // Capping the step at the remaining difference, the shorter way round, keeps a short turn
        // from passing the target.
        if (minOf(diff, 360 - diff) > maxStep) {
            step = maxStep
        } else {
            step = minOf(diff, 360 - diff)
        }

        // Adds or subtracts step so the turn goes the shorter way. Example: from 350 toward 10,
        // diff is 340, so the short way is 20 and step is 0.25; from is not below current and diff
        // is 180 or more, so the result is 350.25. From 10 toward 10.1, step is 0.1 and the result
        // is 10.1.
        normalize(
                if (from < current) {
                    if (diff < 180) {
                        from + step
                    } else {
                        from - step
                    }
                } else {
                    if (diff >= 180) {
                        from + step
                    } else {
                        from - step
                    }
                }
        )
    }
}

/**
 * Throws if the marker's tag is not a MapMarkerTag, so call these only on markers tagged by
 * markerTagFactory.
 */
internal fun Marker.select() {
    (tag as MapMarkerTag).select(true)
}

internal fun Marker.deselect() {
    (tag as MapMarkerTag).deselect(true)
}

/**
 * A ring 10 dp across, with a 3 dp stroke in the given colour, filled with the map background
 * colour.
 */
internal fun circleDrawable(context: Context, color: Int): Drawable {
    return GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        context.resources.apply {
            setStroke(dp2pxSize(3f), color)
            setColor(ContextCompat.getColor(context, R.color.map_bg_color))
            setBounds(0, 0, dp2pxSize(10f), dp2pxSize(10f))
        }
    }
}

internal fun GeoLocation.toLatLng(): LatLng {
    return LatLng(latitude, longitude)
}
