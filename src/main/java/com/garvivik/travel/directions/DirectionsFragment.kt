/*
 * Shows one trip's directions as a map with the route drawn on it, a bottom sheet listing the
 * steps and a header with the bus lines and total duration. The fragment builds its presenter from
 * the Directions in its arguments and forwards its own lifecycle to the MapView. It answers
 * presenter callbacks (directions received, location updates, zoom, close) by updating the views
 * and redrawing the map. All map work goes through getMap, which caches the GoogleMap per MapView
 * instance and defers work until the map has loaded. The top-level extensions turn a Directions
 * and its steps into markers, polylines and dotted curves, layered by z-index.
 */
package com.garvivik.travel.directions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.melsanor.apputils.appcompat.mvp.manageLifecycleOf
import com.melsanor.apputils.appcompat.ui.findView
import com.melsanor.apputils.common.ui.dp2px
import com.melsanor.apputils.common.ui.dp2pxSize
import com.melsanor.apputils.common.ui.renderAsBitmap
import com.melsanor.apputils.common.util.lerp
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.makesense.labs.curvefit.CurveOptions
import com.makesense.labs.curvefit.impl.CurveManager
import com.garvivik.travel.R
import com.garvivik.travel.common.GeoLocation
import com.garvivik.travel.main.ScaniaTravelApplication
import com.garvivik.travel.repositories.data.Directions
import com.garvivik.travel.repositories.data.DirectionsStep
import com.garvivik.travel.repositories.data.getStopIcon
import com.garvivik.travel.ui.DodgingBehavior
import com.garvivik.travel.ui.TextPinDrawable
import com.garvivik.travel.util.BaseFragment
import com.garvivik.travel.util.animate
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * Passive view for DirectionsPresenter. The presenter decides what to show, and this class only
 * renders it on the map, bottom sheet and header.
 */
class DirectionsFragment :
        BaseFragment(),
        DirectionsView {

    private val bottomSheet by findView<ViewGroup>(R.id.directions_bottom_sheet)
    private val recyclerView by findView<RecyclerView>(R.id.recycler_view)
    private val shadowView by findView<View>(R.id.shadow)
    private val mapView by findView<MapView>(R.id.map)
    private val backButton by findView<View>(R.id.back_button)
    private val myPositionButton by findView<View>(R.id.my_position_button)
    private val headerView by findView<DirectionsHeaderView>(R.id.header_view)

    /**
     * Assigned in onViewCreated, so hideBottomSheet and collapseBottomSheet must not run before
     * the view exists.
     */
    private lateinit var bottomSheetBehavior: SmoothBottomSheetBehavior<View>
    /**
     * Created in onAttach, before any view exists, so the same adapter instance is reattached to
     * each recreated RecyclerView.
     */
    private lateinit var bottomSheetAdapter: DirectionsBottomSheetAdapter

    @Inject
    lateinit var presenter: DirectionsPresenter

    /**
     * Held so onDestroyView can remove exactly the observer that onViewCreated added; otherwise a
     * recreated view would add a second forwarder.
     */
    private var mapViewLifecycleProxy: LifecycleObserver? = null
    private lateinit var googleMap: GoogleMap
    /**
     * The MapView that produced googleMap. getMap compares it by identity so a map from a
     * destroyed view is never reused. onDestroyView clears it.
     */
    private var googleMapOwner: MapView? = null

    /**
     * Created once the map loads and unregistered in onDestroyView. While it is null, two-point
     * walk curves are simply not drawn.
     */
    internal var curveManager: CurveManager? = null
    /**
     * The single marker for the user's position. It is reset to null whenever the map is cleared,
     * so the next location update creates a fresh marker.
     */
    private var positionMarker: Marker? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // newInstance is the way the Directions arrives. Without that argument, requireNotNull
        // throws IllegalArgumentException here, before injection.
        val directions = requireNotNull(arguments?.getParcelable<Directions>(KEY_DIRECTIONS))

        // Inject ourselves
        DaggerDirectionsComponent
            .builder()
            .appComponent(ScaniaTravelApplication.appComponent)
            .directionsModule(DirectionsModule(directions))
            .build()
            .inject(this)

        // The adapter needs only a Context, so it can exist before the view and before
        // onDirectionsReceived fills it.
        bottomSheetAdapter = DirectionsBottomSheetAdapter(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        manageLifecycleOf(
            presenter,
            this,
            "com.melsanor.apputils.PRESENTER_STATE"
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.fragment_directions, container, false)

    /**
     * Order matters: the lifecycle forwarder and mapView.onCreate come before any getMap call, and
     * bottomSheetBehavior is assigned before hideBottomSheet uses it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Forward the lifecycle events to the map view
        mapViewLifecycleProxy = object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart() {
                mapView.onStart()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onStop() {
                mapView.onStop()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                mapView.onResume()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                mapView.onPause()
            }
        }.also { lifecycle.addObserver(it) }
        // Must run before getMapAsync, since the MapView needs its create call first; the saved
        // state is passed through to it.
        mapView.onCreate(savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = bottomSheetAdapter
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Leave some space below the last item
                if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
                    // Pads only the adapter position equal to itemCount - 1, so the extra 8dp
                    // moves to whichever item is currently last.
                    outRect.bottom = parent.context.resources.dp2pxSize(8f)
                }
            }
        })

        // Set up the bottom sheet
        bottomSheetBehavior = SmoothBottomSheetBehavior.from(bottomSheet)
        // Peeks at 40% of the screen height. For example, 2000px gives 800px. onDirectionsReceived
        // fits the route into the remaining top 60%.
        bottomSheetBehavior.peekHeight = (resources.displayMetrics.heightPixels * 0.4).roundToInt()
        // Starts hidden and without the shadow. The presenter reveals it through
        // collapseBottomSheet.
        hideBottomSheet()

        recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val res = recyclerView.context.resources
                // The header's elevation ramps from 0 to 4dp over the first 16dp of scroll. For
                // example, at density 2 the threshold is 32px, so a 16px offset gives 0.5 and an
                // elevation of 4px (2dp). Beyond 32px it stays at 8px.
                val threshold = res.dp2px(16f)
                val offset = recyclerView.computeVerticalScrollOffset()
                val percent = offset.toFloat().coerceIn(0f, threshold).div(threshold)
                val elevation = lerp(0f, res.dp2px(4f), percent)
                headerView.setElevation(elevation)
            }
        })

        // Set map up
        getMap { map ->
            curveManager = CurveManager(map)
            map.setOnCameraMoveStartedListener { reason ->
                // Only a move by the user's gesture stops following the position.
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    presenter.cameraMovedByUser()
                }
            }
        }

        backButton.setOnClickListener { presenter.onBackClicked() }
        myPositionButton.setOnClickListener { presenter.onMyPositionClicked() }
        // Uses the window's top inset as the offset for the back and my-position buttons, so both
        // clear the status bar. The insets are returned as received, so other views still see
        // them.
        mapView.setOnApplyWindowInsetsListener { _, insets ->
            val actualTop = insets.systemWindowInsetTop
            (backButton.layoutParams as CoordinatorLayout.LayoutParams).behavior.run {
                // The cast throws ClassCastException unless the layout gives both buttons a
                // DodgingBehavior.
                this as DodgingBehavior<*>
                setOffset(actualTop)
            }
            (myPositionButton.layoutParams as CoordinatorLayout.LayoutParams).behavior.run {
                this as DodgingBehavior<*>
                setOffset(actualTop)
            }
            insets
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with mapView.onCreate in onViewCreated, since the forwarder never sends a destroy
        // event.
        mapView.onDestroy()
        mapViewLifecycleProxy?.also {
            lifecycle.removeObserver(it)
        }
        mapViewLifecycleProxy = null
        curveManager?.unregister()
        curveManager = null
        positionMarker = null
        // Clearing the owner makes the next view's getMap fetch a new map instead of reusing this
        // one.
        googleMapOwner = null
    }

    override fun onStart() {
        super.onStart()

        // Notify the presenter once the map is ready
        getMap {
            // Posting runs onMapReady on the UI thread after the current work, rather than inside
            // the map callback. It runs on every start, not only the first.
            mapView.post { presenter.onMapReady() }
        }
    }

    override fun onDirectionsReceived(directions: Directions) {
        headerView.bind(
            busLines = directions.steps,
            duration = directions.duration
        )

        bottomSheetAdapter.setDirections(directions)

        // A redraw rebuilds everything. The clear removes all markers and shapes from earlier
        // directions before the new ones are added.
        getMap { map ->
            map.clear()
            // clear() removed the position marker too; the next fix adds a new one.
            positionMarker = null

            val bounds = directions.latLngBounds()
            context?.let { ctx ->
                val width = resources.displayMetrics.widthPixels
                val height = (resources.displayMetrics.heightPixels * 0.6).roundToInt()
                // Fits the route into a box as wide as the screen and 60% as tall, with 48dp
                // padding, centred on the map.
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(
                        bounds,
                        width,
                        height,
                        ctx.resources.dp2pxSize(48f)
                ))
                // A positive y scroll moves the camera down, so the route rises into the area
                // above the peeking sheet. For example, with 2000px height and density 2, it
                // scrolls by 400 - 48 = 352px.
                map.moveCamera(CameraUpdateFactory.scrollBy(
                        0f,
                        resources.displayMetrics.heightPixels * 0.2f - ctx.resources.dp2pxSize(24f)
                ))

                // curveManager may still be null here, if this callback's map load ran before the
                // one in onViewCreated. In that case two-point walks are skipped.
                directions.drawOnMap(ctx, map, curveManager)
            }
        }
    }

    override fun zoomToPosition(location: Location) {
        getMap { map ->
            map.animateCamera(CameraUpdateFactory.newLatLng(location.toLatLng()))
        }
    }

    override fun onLocationUpdated(location: Location) {
        val latLng = location.toLatLng()
        drawCurrentPositionMarker(latLng)
    }

    override fun closeDirections() {
        // Ends the whole host activity, not just this fragment.
        lifecycleActivity?.finish()
    }

    /**
     * The map is cached once loaded for the current map view. Calls made before then each start
     * their own getMapAsync request, and every callback stores the map before running.
     */
    private fun getMap(onMapReady: (GoogleMap) -> Unit) {
        // The view is captured now, so the async callback records the MapView that actually
        // produced the map, even if the view changes meanwhile.
        val currentMapView = mapView
        if (::googleMap.isInitialized && googleMapOwner === currentMapView) {
            onMapReady(googleMap)
        } else {
            currentMapView.getMapAsync { map ->
                googleMap = map
                googleMapOwner = currentMapView
                onMapReady(googleMap)
            }
        }
    }

    private fun hideBottomSheet() {
        shadowView.visibility = View.GONE
        bottomSheetBehavior.state = SmoothBottomSheetBehavior.State.HIDDEN
    }

    override fun collapseBottomSheet() {
        shadowView.visibility = View.VISIBLE
        bottomSheetBehavior.state = SmoothBottomSheetBehavior.State.PEEK
    }

    private fun drawCurrentPositionMarker(position: LatLng) {
        getMap { googleMap ->
            val currentPositionMarker = this.positionMarker
            if (currentPositionMarker != null) {
                // An existing marker is moved from its current position to the new one through the
                // animate helper instead of being re-added.
                currentPositionMarker.animate(currentPositionMarker.position, position)
            } else {
                // mutate keeps tinting or state changes on this copy from reaching other users of
                // the same drawable.
                val bmp = context?.getDrawable(R.drawable.ic_position_marker)
                    ?.mutate()
                    ?.renderAsBitmap()

                // z-index 150 keeps the position marker above every route marker, which use at
                // most 1.2.
                this.positionMarker = googleMap.addMarker(
                        MarkerOptions()
                                .position(position)
                                .zIndex(150f)
                                .icon(BitmapDescriptorFactory.fromBitmap(bmp)))
            }
        }
    }

    companion object {
        const val KEY_DIRECTIONS = "DirectionsFragment-key-directions"
        fun newInstance(directions: Directions) = DirectionsFragment().apply {
            arguments = Bundle().apply {
                putParcelable(KEY_DIRECTIONS, directions)
            }
        }
    }
}

private const val DEFAULT_LAT = 59.167089
private const val DEFAULT_LONG = 17.635010
private const val DEFAULT_ZOOM = 17F
private const val MY_POSITION_MARKER = 150F

private fun Location.toLatLng(): LatLng = LatLng(latitude, longitude)
private fun GeoLocation.toLatLng(): LatLng = LatLng(latitude, longitude)

/**
 * Includes every shape point of every step. With no points, LatLngBounds.Builder.build throws
 * IllegalStateException.
 */
internal fun Directions.latLngBounds(): LatLngBounds = LatLngBounds.builder().apply {
    steps
            .flatMap { it.shape.map { it.toLatLng() } }
            .forEach { include(it) }
}.build()

/**
 * A white 10dp circle with a 3dp ring in the given colour, used for walk ends, bike ends and bus
 * stops. The bounds fix the drawable's size before it is rendered to a bitmap.
 */
private fun circleDrawable(context: Context, @ColorInt color: Int): Drawable = GradientDrawable().apply {
    shape = GradientDrawable.OVAL
    setStroke(context.resources.dp2pxSize(3f), color)
    setColor(Color.WHITE)
    setBounds(0, 0, context.resources.dp2pxSize(10f), context.resources.dp2pxSize(10f))
}

/**
 * Needs at least one step, because first() and last() throw NoSuchElementException on an empty
 * list. The start and end pins use z-index 1.2, so they sit above bus and bike markers (1.1), stop
 * circles (1) and endpoint circles (0).
 */
internal fun Directions.drawOnMap(context: Context, map: GoogleMap, curveManager : CurveManager?) {
    val startMarkerOptions = MarkerOptions()
            .position(steps.first().origin.location.toLatLng())
            .anchor(0.5f, 0.9f)
            .zIndex(1.2f)

    val startMarker = map.addMarker(startMarkerOptions)
    val label = context.getString(R.string.directions_tripStartPin_label)
    val marker = TextPinDrawable(context, label).renderAsBitmap()
    startMarker.setIcon(BitmapDescriptorFactory.fromBitmap(marker))

    val endMarkerOptions = MarkerOptions()
            .position(steps.last().destination.location.toLatLng())
            .anchor(0.5f, 0.9f)
            .zIndex(1.2f)

    val endMarker = map.addMarker(endMarkerOptions)
    val endLabel = context.getString(R.string.directions_tripEndPin_label)
    val endBitmap = TextPinDrawable(context, endLabel).renderAsBitmap()
    endMarker.setIcon(BitmapDescriptorFactory.fromBitmap(endBitmap))

    // Non-walking steps are drawn first, walking steps after them
    val walkSteps = steps.filter{it.isWalk()}
    val otherSteps = steps.filter{!it.isWalk()}
    val allSteps = otherSteps + walkSteps
    for (step in allSteps){
        // Reordering loses list positions, so a step is treated as origin or destination when it
        // equals the first or last element of the original list. One step can be both.
        step.drawOnMap(context,map, curveManager, step == steps.first(), step == steps.last())
    }

}


/**
 * Draws one step by its kind. A step that is not a walk, bus or bike adds nothing to the map.
 */
private fun DirectionsStep.drawOnMap(
        context: Context,
        map: GoogleMap,
        curveManager : CurveManager?,
        isOrigin: Boolean,
        isDestination: Boolean
) {
    when {
        isWalk() -> {
            val points = shape
            // A walk with only two points is drawn as a curve
            if (points.size == 2){

                if(curveManager != null){
                    curveManager.drawCurveAsync(
                            CurveOptions()
                                    .addAll(shape.map { loc ->  LatLng(loc.latitude, loc.longitude)})
                                    .color(this.getColor(context))
                                    .pattern(listOf(Gap(context.resources.dp2px(2f)),Dot()))
                    )
                }

            }
            else{
                val polyLineOptions = PolylineOptions()
                        .addAll(shape.map { LatLng(it.latitude, it.longitude) })
                        .color(this.getColor(context))
                        .pattern(listOf(Gap(context.resources.dp2px(2f)),Dot()))

                map.addPolyline(polyLineOptions)
            }


            // Walk ends get circles only at the trip's own start and end; between legs, the
            // neighbouring step's markers mark the change.
            if (isOrigin)
                map.addMarker(MarkerOptions().anchor(0.5f, 0.5f).zIndex(0f).position(shape.first().toLatLng()))
                        .setIcon(BitmapDescriptorFactory.fromBitmap(circleDrawable(context, getColor(context)).renderAsBitmap()))
            if (isDestination)
                map.addMarker(MarkerOptions().anchor(0.5f, 0.5f).zIndex(0f).position(shape.last().toLatLng()))
                        .setIcon(BitmapDescriptorFactory.fromBitmap(circleDrawable(context, getColor(context)).renderAsBitmap()))



        }
        isBus() -> {
            // Bus steps require busData; `!!` throws NullPointerException if it is missing.
            val icon = busData!!.route.getStopIcon(context)
            val markerBitMap = icon.renderAsBitmap()

            // Boarding and alighting icons are skipped at the trip's ends, where the start and end
            // pins already sit.
            if(!isOrigin) {
                val fixedMarker = MarkerOptions().anchor(0.5f, 0.8f).zIndex(1.1f)
                        .position(origin.location.toLatLng())

                map.addMarker(fixedMarker)
                        .setIcon(BitmapDescriptorFactory.fromBitmap(markerBitMap))
            }

            if(!isDestination) {
                val fixedMarker = MarkerOptions().anchor(0.5f, 0.8f).zIndex(1.1f)
                        .position(destination.location.toLatLng())

                map.addMarker(fixedMarker)
                        .setIcon(BitmapDescriptorFactory.fromBitmap(markerBitMap))
            }

            // One bitmap is rendered and shared by every intermediate stop marker of this step.
            val bitmap = circleDrawable(context, getColor(context)).renderAsBitmap()
            stops.forEach {
                val marker = MarkerOptions().anchor(0.5f, 0.5f).zIndex(1f)
                        .position(it.location.toLatLng())
                map.addMarker(marker)
                        .setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
            }

            map.addPolyline(
                    PolylineOptions()
                            .addAll(shape.map {
                                LatLng(it.latitude, it.longitude)
                            })
                            .color(this.getColor(context))
            )
        }
        isBike() -> {
            // Unlike walks, bike steps always get circles at both shape ends, whether or not they
            // are the trip's origin or destination.
            val bitmap = circleDrawable(context, getColor(context)).renderAsBitmap()
            map.addMarker(MarkerOptions().anchor(0.5f, 0.5f).zIndex(0f).position(shape.first().toLatLng()))
                    .setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
            map.addMarker(MarkerOptions().anchor(0.5f, 0.5f).zIndex(0f).position(shape.last().toLatLng()))
                    .setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))

            val icon = context.getDrawable(R.drawable.ic_pin_e_bike_station_small)
            var markerBitMap: Bitmap? = null

            // If the station drawable cannot be loaded, markerBitMap stays null and is passed on
            // as null below.
            if(icon != null) {
                markerBitMap = icon.renderAsBitmap()
            }


            if(!isOrigin) {
                val fixedMarker = MarkerOptions().anchor(0.5f, 0.8f).zIndex(1.1f)
                        .position(origin.location.toLatLng())

                map.addMarker(fixedMarker)
                        .setIcon(BitmapDescriptorFactory.fromBitmap(markerBitMap))
            }

            if(!isDestination) {
                val fixedMarker = MarkerOptions().anchor(0.5f, 0.8f).zIndex(1.1f)
                        .position(destination.location.toLatLng())

                map.addMarker(fixedMarker)
                        .setIcon(BitmapDescriptorFactory.fromBitmap(markerBitMap))
            }


            map.addPolyline(
                    PolylineOptions()
                            .addAll(shape.map {
                                LatLng(it.latitude, it.longitude)
                            })
                            .color(this.getColor(context))
            )

        }
    }
}
