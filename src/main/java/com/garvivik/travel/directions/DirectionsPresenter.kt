/*
 * Presenter contract for the directions view, handling back, my-position, map-ready and user
 * camera-move events.
 */
package com.garvivik.travel.directions

import com.melsanor.apputils.common.mvp.Presenter

interface DirectionsPresenter : Presenter<DirectionsView> {

    fun onBackClicked()

    fun onMyPositionClicked()

    fun onMapReady()

    fun cameraMovedByUser()

}
