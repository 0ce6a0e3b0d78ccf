/*
 * Drives the map screen by feeding model data, device location and shared map events to a
 * MapPresenterView. onStart subscribes to each stream: bus stops, buildings and e-bike stations
 * are read once, while vehicles and location keep updating the view. Each select method first
 * clears any current selection and then publishes the new selection event. Selecting a vehicle
 * also starts a trip stream, which the next selection or removal ends. The follow flag is set by a
 * my-position event and cleared by a user camera move.
 */
package com.garvivik.travel.map

import com.melsanor.apputils.rxjava.util.disposeAndNull
import com.google.android.gms.maps.model.LatLng
import com.garvivik.travel.mapevent.BuildingSelected
import com.garvivik.travel.mapevent.BusStopSelected
import com.garvivik.travel.mapevent.EBikeStationSelected
import com.garvivik.travel.mapevent.MyPositionClicked
import com.garvivik.travel.mapevent.SelectionRemovedByMap
import com.garvivik.travel.mapevent.SelectionRemovedByOverlay
import com.garvivik.travel.mapevent.VehicleSelected
import com.garvivik.travel.repositories.data.Building
import com.garvivik.travel.repositories.data.BusStop
import com.garvivik.travel.repositories.data.EBikeStation
import com.garvivik.travel.repositories.data.Vehicle
import com.garvivik.travel.mapevent.MapEventManager
import com.garvivik.travel.util.Analytics
import com.garvivik.travel.util.BasePresenter
import com.garvivik.travel.util.ErrorUtils
import com.garvivik.travel.util.ScaniaLocationManager
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class MapPresenterImpl
@Inject constructor(
    model: MapModel,
    private val eventManager: MapEventManager,
    private val locationManager: ScaniaLocationManager
) : BasePresenter<MapPresenterView, MapModel>(model), MapPresenter {

    // Trip subscription of the selected vehicle. It is replaced by selectVehicle and ended by
    // onSelectionRemoved, so it tracks at most one trip.
    private var tripDisposable: Disposable? = null
    // While true, each location fix also moves the camera. It starts false, so the camera does not
    // follow until the user asks for it.
    private var shouldFollowLocation = false

    override fun onStart() {
        // firstOrError delivers only the first list, so later changes are not shown. An empty
        // stream reaches onRxError as an error.
        model.busStopsObservable
            .firstOrError()
            .subscribe(
                { busStops -> view.onBusStopsUpdated(busStops = busStops) },
                ErrorUtils::onRxError)
            .also { addDisposable(it) }

        model.buildingsObservable
            .firstOrError()
            .subscribe(
                { buildings -> view.onBuildingsUpdated(buildings = buildings) },
                ErrorUtils::onRxError)
            .also { addDisposable(it) }

        // Not limited to the first emission: every vehicle list refreshes the view.
        model.vehiclesObservable
            .subscribe(
                { view.onVehiclesUpdated(it) },
                ErrorUtils::onRxError)
            .also { addDisposable(it) }

        model.eBikeStationObservable.firstOrError()
                .subscribe(
                        { view.onEBikeStationsUpdated(it) },
                        ErrorUtils::onRxError)
                .also { addDisposable(it) }

        locationManager
            .location()
            .subscribe({ location ->
                val position = LatLng(location.latitude, location.longitude)
                // The camera moves before the position marker is updated.
                if (shouldFollowLocation) view.onUpdateCamera(position)
                view.onLocationUpdated(position)
            }, ErrorUtils::onRxError)
            .also { addDisposable(it) }

        eventManager
            .eventObservable
            .subscribe(
                { event ->
                    when (event) {
                        // Only these two events are handled. The events this presenter publishes
                        // fall to else, so publishing them does not loop back here.
                        MyPositionClicked -> showCurrentLocation()
                        // Clears the selection locally without publishing, unlike removeSelection,
                        // which announces SelectionRemovedByMap.
                        SelectionRemovedByOverlay -> onSelectionRemoved()
                        else -> Unit
                    }
                },
                ErrorUtils::onRxError
            )
            .also { addDisposable(it) }
    }

    override fun selectEBikeStation(eBikeStation: EBikeStation) {
        // Clearing comes first, so the old trip stream and view selection are gone before the new
        // event goes out.
        onSelectionRemoved()
        eventManager.publish(EBikeStationSelected(eBikeStation))
    }

    override fun selectVehicle(vehicle: Vehicle) {
        Analytics.logBusSelected(vehicle)
        onSelectionRemoved()
        eventManager.publish(VehicleSelected(vehicle))
        // Each trip update goes to view.onShowTrip until the next selection or removal ends this
        // subscription.
        tripDisposable = model
            .observeTrip(vehicle = vehicle)
            .subscribe(
                view::onShowTrip,
                ErrorUtils::onRxError
            )
            ?.disposeOnStop()
    }

    override fun selectBusStop(stop: BusStop) {
        onSelectionRemoved()
        eventManager.publish(BusStopSelected(stop))
    }

    override fun selectBuilding(building: Building) {
        onSelectionRemoved()
        eventManager.publish(BuildingSelected(building))
    }

    override fun removeSelection() {
        onSelectionRemoved()
        eventManager.publish(SelectionRemovedByMap)
    }

    private fun onSelectionRemoved() {
        view.onSelectionRemoved()
        // Ends the previous vehicle's trip stream, so stale trip data stops reaching the view.
        tripDisposable = tripDisposable.disposeAndNull()
    }

    override fun cameraMovedByUser() {
        // A manual camera gesture stops following until the next MyPositionClicked.
        shouldFollowLocation = false
    }

    private fun showCurrentLocation() {
        shouldFollowLocation = true
        // Centres the camera on the last known location at once, rather than waiting for the next
        // fix from the location stream.
        locationManager
            .lastLocation()
            .subscribe(
                { location ->
                    val position = LatLng(location.latitude, location.longitude)
                    view.onUpdateCamera(position)
                },
                ErrorUtils::onRxError
            ).also { addDisposable(it) }
    }
}
