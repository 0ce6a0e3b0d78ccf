/*
 * Callback through which the presenter hands a fetched line map to the screen.
 */
package com.garvivik.travel.settings.linemap

import com.melsanor.apputils.common.mvp.PresenterView
import com.garvivik.travel.network.data.LineMapResponse

interface LineMapView : PresenterView {
    fun onLineMapUpdated(linemap: LineMapResponse)
}
