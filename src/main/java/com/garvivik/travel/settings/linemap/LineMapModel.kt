/*
 * Source of the line map stream that the presenter subscribes to.
 */
package com.garvivik.travel.settings.linemap

import com.melsanor.apputils.common.mvp.PresenterModel
import com.garvivik.travel.network.data.LineMapResponse

import io.reactivex.Observable

interface LineMapModel : PresenterModel {
    val lineMap: Observable<LineMapResponse>
}
