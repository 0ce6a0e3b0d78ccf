/*
 * Builds the tag attached to a map marker, choosing the tag class and its normal and selected
 * drawables from the runtime type of the data object. Most drawables are loaded lazily once and
 * then shared by every tag this instance creates. The unselected bus stop drawables and building
 * drawables are instead created fresh for each call. Any data type not handled throws, so callers
 * must pass only the five supported kinds.
 */
package com.garvivik.travel.map

import android.content.Context
import android.graphics.drawable.Drawable
import com.google.android.gms.maps.model.Marker
import com.garvivik.travel.R
import com.garvivik.travel.repositories.data.Building
import com.garvivik.travel.repositories.data.BusStop
import com.garvivik.travel.repositories.data.BusStop.BusStopType.Both
import com.garvivik.travel.repositories.data.BusStop.BusStopType.JobExpress
import com.garvivik.travel.repositories.data.BusStop.BusStopType.ShuttleBus
import com.garvivik.travel.repositories.data.EBikeStation
import com.garvivik.travel.repositories.data.Vehicle
import com.garvivik.travel.repositories.data.getBusIcon
import com.garvivik.travel.repositories.data.getSelectedBusIcon
import javax.inject.Inject
import javax.inject.Singleton

/**
 * As a singleton, each lazy drawable below is created at most once per component and the same
 * instance is handed to every tag that uses it.
 */
@Singleton
class MapMarkerTagFactory @Inject constructor(
    val context: Context
) {

    /**
     * Loaded on first access; mutate() gives this drawable its own state, separate from others
     * inflated from the same resource, and !! throws if getDrawable returns null.
     */
    private val selectedShuttleBusStopDrawable: Drawable
            by lazy {
                context.getDrawable(R.drawable.ic_pin_shuttle_bus)!!.mutate()
            }

    private val selectedJobExpressStopDrawable: Drawable
            by lazy {
                context.getDrawable(R.drawable.ic_pin_job_express)!!.mutate()
            }

    private val selectedBothStopsDrawable: Drawable
            by lazy {
                context.getDrawable(R.drawable.ic_pin_shuttle_bus_job_express)!!.mutate()
            }

    private val bikeStationDrawable: Drawable
            by lazy {
                context.getDrawable(R.drawable.ic_pin_e_bike_station_small)!!.mutate()
            }

    private val selectedBikeStationDrawable: Drawable
            by lazy {
                context.getDrawable(R.drawable.ic_pin_e_bike_station)!!.mutate()
            }

    private val selectedBuildingDrawable: Drawable
            by lazy {
                context.getDrawable(R.drawable.ic_pin_building)!!.mutate()
            }

    /**
     * Used for both the normal and the selected state of every GoPinTag.
     */
    private val scaniaGoPinDrawable: Drawable
            by lazy {
                context.getDrawable(R.drawable.ic_pin_scania_go)!!.mutate()
            }

    /**
     * Passed only to BusStopTag, as an extra drawable beside the normal and selected ones.
     */
    private val minimizedBusStopDrawable: Drawable
            by lazy {
                context.getDrawable(R.drawable.ic_minimized_bus_stop)!!.mutate()
            }

    /**
     * isSelected is applied only to vehicle tags; every other kind is returned in its initial
     * state whatever the flag says.
     */
    fun createMapMarkerTag(
        marker: Marker,
        data: Any,
        mapState: MapState,
        isSelected: Boolean = false
    ): MapMarkerTag {
        val tag = when {
            data is Vehicle -> {
                // The icons depend on the vehicle's route, so vehicles on different routes get
                // different pins.
                val busIcon = data.route.getBusIcon(context)
                val selectedBusIcon = data.route.getSelectedBusIcon(context)
                VehicleTag(
                    marker,
                    data,
                    busIcon,
                    selectedBusIcon,
                    mapState
                ).also {
                    // select() is called after construction, so the tag starts in its unselected
                    // setup and then switches.
                    if (isSelected) it.select()
                }
            }
            data is BusStop -> {
                // Both whens are expressions over the enum, so adding a BusStopType fails
                // compilation until each handles it.
                val backgroundDrawable = when (data.type) {
                    // These getters return a new drawable per call, so each bus stop tag owns its
                    // unselected drawable, while the selected ones below are shared.
                    ShuttleBus -> getShuttleBusStopDrawable()
                    JobExpress -> getJobExpressStopDrawable()
                    Both -> getBothStopsDrawable()
                }
                val selectedDrawable = when (data.type) {
                    ShuttleBus -> selectedShuttleBusStopDrawable
                    JobExpress -> selectedJobExpressStopDrawable
                    Both -> selectedBothStopsDrawable
                }
                BusStopTag(
                    marker,
                    data,
                    backgroundDrawable,
                    selectedDrawable,
                    mapState,
                    minimizedBusStopDrawable
                )
            }
            data is Building -> {
                BuildingTag(
                    marker,
                    data,
                    BuildingDrawable(context, data.name),
                    selectedBuildingDrawable,
                    mapState
                )
            }
            data is EBikeStation -> {
                EBikeStationTag(
                    marker,
                    data,
                    bikeStationDrawable,
                    selectedBikeStationDrawable,
                    mapState
                )
            }
            data is ScaniaGoPin -> {
                GoPinTag(
                    marker,
                    data,
                    scaniaGoPinDrawable,
                    scaniaGoPinDrawable,
                    mapState
                )
            }
            else -> {
                // error() throws IllegalStateException with the offending object in the message.
                error("Unknown marker type: $data")
            }
        }
        return tag
    }

    /**
     * Not cached: each call inflates and mutates a new drawable.
     */
    private fun getShuttleBusStopDrawable(): Drawable =
        context.getDrawable(R.drawable.ic_pin_shuttle_bus_small)!!.mutate()

    private fun getJobExpressStopDrawable(): Drawable =
        context.getDrawable(R.drawable.ic_pin_job_express_small)!!.mutate()

    private fun getBothStopsDrawable(): Drawable =
        context.getDrawable(R.drawable.ic_pin_shuttle_bus_job_express_small)!!.mutate()
}
