/*
 * Runs the directions screen. When the map is ready it hands the model's directions to the view.
 * From onStart it streams location fixes to the view. It moves the camera to the user only while
 * follow mode is on: the my-position button turns it on and a camera move by the user turns it
 * off. Every subscription goes through addDisposable.
 */
package com.garvivik.travel.directions

import com.garvivik.travel.util.Analytics
import com.garvivik.travel.util.BasePresenter
import com.garvivik.travel.util.ErrorUtils
import com.garvivik.travel.util.ScaniaLocationManager

import javax.inject.Inject

import timber.log.Timber

class DirectionsPresenterImpl @Inject constructor(
    model: DirectionsModel,
    private val locationManager: ScaniaLocationManager
) : BasePresenter<DirectionsView, DirectionsModel>(model), DirectionsPresenter {

    private var shouldFollowLocation = false
    /**
     * Starts true so that only the first onMapReady collapses the sheet.
     */
    private var shouldCollapseSheet = true

    override fun onBackClicked() {
        view.closeDirections()
    }

    override fun onMyPositionClicked() {
        shouldFollowLocation = true
        // Follow mode is switched on before the one-off zoom, so later fixes from onStart keep the
        // camera on the user.
        addDisposable(locationManager.lastLocation().subscribe(
            view::zoomToPosition,
            { ErrorUtils.onRxError(it) }
        ))
    }

    override fun onMapReady() {
        Timber.d("onMapReady")
        view.onDirectionsReceived(model.directions)

        // Any later map-ready call only sends the directions again and leaves the sheet where the
        // user put it.
        if (shouldCollapseSheet) {
            shouldCollapseSheet = false
            view.collapseBottomSheet()
        }
    }

    override fun onStart() {
        super.onStart()
        Analytics.logRoutePreviewViewed(model.directions)
        addDisposable(locationManager.location().subscribe(
            {
                // Each fix always reaches onLocationUpdated, but the camera follows it only while
                // follow mode is on.
                if(shouldFollowLocation) {
                    view.zoomToPosition(it)
                }
                view.onLocationUpdated(it)
            },
            { ErrorUtils.onRxError(it) }
        ))
    }

    override fun cameraMovedByUser() {
        shouldFollowLocation = false
    }

}
