/*
 * Drives the map overlay from map events. onStart subscribes to the event manager's stream and
 * turns each selection into analytics logging and view calls. Bus stop and e-bike station
 * selections also open a follow-up model stream, whose handle is kept in departuresDisposable and
 * dropped at the start of every later event. showMyPosition and hideSelection go the other way:
 * they publish events onto the same manager rather than changing the view directly.
 */
package com.garvivik.travel.mapoverlay

import com.melsanor.apputils.rxjava.util.disposeAndNull
import com.garvivik.travel.mapevent.BuildingSelected
import com.garvivik.travel.mapevent.BusStopSelected
import com.garvivik.travel.mapevent.EBikeStationSelected
import com.garvivik.travel.mapevent.MapEventManager
import com.garvivik.travel.mapevent.MyPositionClicked
import com.garvivik.travel.mapevent.SelectionRemovedByMap
import com.garvivik.travel.mapevent.SelectionRemovedByOverlay
import com.garvivik.travel.mapevent.VehicleSelected
import com.garvivik.travel.repositories.data.BusStop
import com.garvivik.travel.repositories.data.Vehicle
import com.garvivik.travel.util.Analytics
import com.garvivik.travel.util.BasePresenter
import com.garvivik.travel.util.ErrorUtils
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class MapOverlayPresenterImpl @Inject
constructor(
    model: MapOverlayModel,
    private val eventManager: MapEventManager
) : BasePresenter<MapOverlayView, MapOverlayModel>(model), MapOverlayPresenter {

    // Holds only the current bus stop's departures or e-bike station's stream; null when none is
    // active.
    var departuresDisposable: Disposable? = null

    override fun onStart() {
        eventManager.eventObservable
            .subscribe({
                // Clears the previous stop's or station's stream before handling the event, so its
                // late updates cannot overwrite the newly selected point of interest; this also
                // happens for events that open nothing new.
                departuresDisposable = departuresDisposable?.disposeAndNull()
                when (it) {
                    is BusStopSelected -> {
                        Analytics.logPoiViewed(it.busStop)
                        showDepartures(it.busStop)
                    }
                    is BuildingSelected -> {
                        Analytics.logPoiViewed(it.building)
                        view.onShowBuilding(it.building)
                    }
                    is EBikeStationSelected -> {
                        Analytics.logPoiViewed(it.station)
                        // The station is shown at once with isLoading true, and each result of the
                        // refresh redraws it with isLoading false.
                        view.onShowEBikeStation(it.station, true)
                        departuresDisposable = model.refreshEbikeStation(it.station)
                            .subscribe({ station ->
                                    view.onShowEBikeStation(station, false)
                                },
                                ErrorUtils::onRxError
                            )
                            .disposeOnStop()
                    }
                    is VehicleSelected ->
                        selectVehicle(it.vehicle)
                    // This event is a single object, so it is matched by equality instead of a
                    // type check. SelectionRemovedByOverlay and MyPositionClicked fall to the else
                    // branch, so hiding from the overlay does not call back into
                    // onSelectionRemoved.
                    SelectionRemovedByMap ->
                        view.onSelectionRemoved()
                    else -> Unit
                }
            }, ErrorUtils::onRxError)
            .also { addDisposable(it) }
    }

    private fun selectVehicle(vehicle: Vehicle) {
        // Clears whatever the overlay was showing before the vehicle's head sign and route are
        // shown.
        view.onSelectionRemoved()
        view.onVehicleSelected(vehicle.tripHeadSign, vehicle.route)
    }

    private fun showDepartures(busStop: BusStop) {
        departuresDisposable = model.observeDepartures(busStop.id)
            .doOnSubscribe { view.onShowBusStop(busStop) }
            .subscribe({
                view.onShowDepartures(it)
            }, ErrorUtils::onRxError)
            .disposeOnStop()
    }

    override fun showMyPosition() {
        eventManager.publish(MyPositionClicked)
    }

    override fun hideSelection() {
        eventManager.publish(SelectionRemovedByOverlay)
    }
}
