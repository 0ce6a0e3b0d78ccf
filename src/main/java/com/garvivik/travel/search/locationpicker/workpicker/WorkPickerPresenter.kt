/*
 * Contract the fragment drives: it hands over the chosen building and observes whether loading is
 * in progress.
 */
package com.garvivik.travel.search.locationpicker.workpicker

import com.melsanor.apputils.common.mvp.Presenter
import com.garvivik.travel.repositories.data.Building
import io.reactivex.Observable

interface WorkPickerPresenter : Presenter<WorkPickerView> {
    fun setWorkBuilding(building: Building)
    fun isLoading(): Observable<Boolean>
}
