/*
 * Lists the screen actions the directions presenter drives: show directions, move or update the
 * location, collapse the sheet, close.
 */
package com.garvivik.travel.directions

import android.location.Location

import com.melsanor.apputils.common.mvp.PresenterView
import com.garvivik.travel.repositories.data.Directions

interface DirectionsView : PresenterView {

    fun collapseBottomSheet()

    fun onDirectionsReceived(directions: Directions)

    fun zoomToPosition(location: Location)

    fun onLocationUpdated(location: Location)

    fun closeDirections()
}
