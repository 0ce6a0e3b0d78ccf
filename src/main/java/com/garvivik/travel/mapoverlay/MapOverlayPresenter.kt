/*
 * Overlay presenter contract: show the user's position or clear the selection.
 */
package com.garvivik.travel.mapoverlay

import com.melsanor.apputils.common.mvp.Presenter

interface MapOverlayPresenter : Presenter<MapOverlayView> {
    fun showMyPosition()
    fun hideSelection()
}
