/*
 * A bottom-sheet panel that shows one selected map point: its name, a type label, a short list
 * under a heading, and, for bus stops, a row of route icons. Each show overload sets visibility
 * and click state for its kind of point. It then pushes rows into the one shared adapter and
 * stores the point in poi, which all four click handlers read. For a bus stop, show first puts the
 * list into a loading state and setDepartures fills it later, so show(busStop) must come before
 * setDepartures for that stop.
 */
package com.garvivik.travel.mapoverlay

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.melsanor.apputils.appcompat.ui.findView
import com.melsanor.apputils.common.ui.dp2pxSize
import com.garvivik.travel.R
import com.garvivik.travel.poidetails.PoiDetailsActivity
import com.garvivik.travel.repositories.data.Building
import com.garvivik.travel.repositories.data.BusStop
import com.garvivik.travel.repositories.data.Departure
import com.garvivik.travel.repositories.data.EBikeStation
import com.garvivik.travel.repositories.data.Poi
import com.garvivik.travel.repositories.data.PublicTransportProvider
import com.garvivik.travel.repositories.data.PublicTransportStop
import com.garvivik.travel.repositories.data.getSmallIcon
import com.garvivik.travel.search.SearchActivity
import com.garvivik.travel.search.SearchItem
import com.garvivik.travel.search.locationpicker.SearchOptions
import com.garvivik.travel.util.Analytics

/**
 * The two secondary constructors chain down to this one, so inflation and listener setup in init
 * run exactly once per instance.
 */
class PoiBottomSheetView(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    private val stopNameView: TextView by findView(R.id.title)
    private val poiType: TextView by findView(R.id.poi_type)
    private val listHeading: TextView by findView(R.id.list_heading)
    private val departuresView: RecyclerView by findView(R.id.departures)
    private val viewAllButton: View by findView(R.id.view_all)
    private val departuresContainer: ViewGroup by findView(R.id.departures_container)
    /**
     * One adapter serves every kind of point; each show call replaces its content instead of
     * creating a new adapter.
     */
    private var poiBottomSheetAdapter: PoiBottomSheetAdapter
    private val routeToButton: View by findView(R.id.route_to_btn)
    private val routeFromButton: View by findView(R.id.route_from_btn)
    private val availableRoutes: ViewGroup by findView(R.id.available_routes)

    /**
     * The point last passed to a show method, or a bus-stop copy carrying departures after
     * setDepartures. It is null until the first show, and while it is null every click handler
     * does nothing.
     */
    private var poi: Poi? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)


    init {
        // Inflation comes first because the view fields above refer to ids inside this layout.
        View.inflate(context, R.layout.view_poi_bottom_sheet, this)
        poiBottomSheetAdapter = PoiBottomSheetAdapter(context)
        departuresView.adapter = poiBottomSheetAdapter
        departuresView.layoutManager = LinearLayoutManager(context)
        // The list stays frozen between updates so it does not scroll or relayout on its own.
        // Every adapter change below unfreezes it, updates, then freezes it again.
        departuresView.isLayoutFrozen = true
        (departuresView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        setBackgroundColor(ContextCompat.getColor(context, R.color.scania_white))
        // The point fills the second location slot and the first stays null; route-from below
        // swaps the two.
        routeToButton.setOnClickListener {
            poi?.let {
                Analytics.logRouteToPoi(it)
                val searchItem = SearchItem.ofPoi(poi!!)
                context.startActivity(
                        SearchActivity.createIntent(context, SearchOptions.WithLocations(null, searchItem))
                )
            }
        }
        routeFromButton.setOnClickListener {
            poi?.let {
                Analytics.logRouteFromPoi(it)
                poi?.let {
                    val searchItem = SearchItem.ofPoi(it)
                    context.startActivity(
                            SearchActivity.createIntent(context, SearchOptions.WithLocations(searchItem, null))
                    )
                }
            }
        }
        viewAllButton.setOnClickListener {
            poi?.let {
                context.startActivity(PoiDetailsActivity.createIntent(context, it))
            }
        }
        // The whole list area opens the same details screen, but only while a show method or
        // setDepartures has enabled it; a disabled view delivers no clicks.
        departuresContainer.setOnClickListener {

            poi?.let {
                context.startActivity(PoiDetailsActivity.createIntent(context, it))
            }
        }
    }

    /**
     * Starts with a loading row and keeps view-all hidden and the list area disabled until
     * setDepartures supplies data.
     */
    fun show(busStop: BusStop) {
        departuresView.visibility = View.VISIBLE
        viewAllButton.visibility = View.GONE
        departuresContainer.isEnabled = false
        stopNameView.text = busStop.name
        poiType.text = context.getString(R.string.poi_typeBusStop_label)
        listHeading.text = context.getText(R.string.poi_departures_label)
        departuresView.isLayoutFrozen = false
        poiBottomSheetAdapter.setLoading(true)
        departuresView.isLayoutFrozen = true
        availableRoutes.visibility = View.VISIBLE
        availableRoutes.removeAllViews()
        // Icons are rebuilt after removeAllViews, so a second stop never appends to the first
        // stop's icons; each icon gets an 8 dp end margin.
        busStop.routes.sortedBy { it.type }.forEach {routeType ->
            ImageView(availableRoutes.context)
                    .apply {
                        setImageDrawable(routeType.getSmallIcon(context))
                    }
                    .also {
                        availableRoutes.addView(it, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                            marginEnd = availableRoutes.context.resources.dp2pxSize(8f)
                        })
                    }

        }
        // Set last; setDepartures only acts while this is a BusStop.
        poi = busStop
    }

    fun show(building: Building) {
        // The button depends only on rooms: a building with two restaurants and no rooms still
        // lists the restaurants but hides view-all.
        viewAllButton.visibility = if (building.rooms.isEmpty()) { View.GONE } else { View.VISIBLE }
        departuresView.visibility = View.VISIBLE
        departuresContainer.isEnabled = true
        stopNameView.text = building.name
        poiType.text = context.getString(R.string.poi_typeBuilding_label)
        listHeading.text = context.getText(R.string.poi_rooms_label)
        // Restaurants are listed before rooms, in place of any loading row a bus stop left.
        departuresView.isLayoutFrozen = false
        poiBottomSheetAdapter.setLoading(false)
        poiBottomSheetAdapter.setRooms(building.restaurants + building.rooms)
        departuresView.isLayoutFrozen = true

        availableRoutes.visibility = View.GONE

        this.poi = building
    }

    /**
     * Has an effect only while the current point is a bus stop; for any other point it just
     * unfreezes and refreezes the list.
     */
    fun setDepartures(departures: List<Departure>) {
        departuresView.isLayoutFrozen = false
        poi?.let { poi ->
            if (poi is BusStop) {
                // Keeping the copy in poi means a details screen opened by a later click receives
                // these departures.
                this.poi = poi.copy(departures = departures)
                poiBottomSheetAdapter.setDepatures(departures)
                // With an empty list, view-all stays hidden and the area stays disabled, as
                // show(busStop) left them.
                if (departures.isNotEmpty()) {
                    viewAllButton.visibility = View.VISIBLE
                    departuresContainer.isEnabled = true
                }
            }
        }
        departuresView.isLayoutFrozen = true
    }

    fun show(stop: PublicTransportStop) {
        viewAllButton.visibility = View.GONE
        departuresView.visibility = View.GONE
        listHeading.text = null // Hide the heading as no departures are shown.
        departuresContainer.isEnabled = false
        stopNameView.text = stop.name
        // The when is used as a value and has no else branch, so a new provider value needs a
        // label here before this compiles.
        poiType.text = when(stop.provider) {
            PublicTransportProvider.SL -> context.getString(R.string.poi_slStop_label)
            PublicTransportProvider.SJ -> context.getString(R.string.poi_sjStop_label)
        }
        availableRoutes.visibility = View.GONE
        poi = stop
    }

    /**
     * isLoading goes straight to the adapter, and the availability counts are set in the same call
     * either way.
     */
    fun show(station: EBikeStation, isLoading: Boolean) {
        availableRoutes.visibility = View.GONE
        poiBottomSheetAdapter.setLoading(isLoading)
        viewAllButton.visibility = View.GONE
        departuresView.visibility = View.VISIBLE
        departuresContainer.isEnabled = false
        listHeading.text = context.getString(R.string.poi_ebikeAvailability_label)
        stopNameView.text = station.name
        poiType.text = context.getString(R.string.poi_ebikeStation_label)
        departuresView.isLayoutFrozen = false
        poiBottomSheetAdapter.setEBikeAvailability(station.slotsInUse, station.slotsAvailable)
        poi = station
        departuresView.isLayoutFrozen = true
    }
}
