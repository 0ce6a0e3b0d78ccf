/*
 * Declares what the work picker presenter reads and writes: a stream of building lists and a
 * deferred save of the chosen building's id.
 */
package com.garvivik.travel.search.locationpicker.workpicker

import com.melsanor.apputils.common.mvp.PresenterModel
import com.garvivik.travel.repositories.data.Building
import io.reactivex.Completable
import io.reactivex.Observable

interface WorkPickerModel : PresenterModel {
    val buildings: Observable<List<Building>>
    fun setWorkBuilding(buildingId: String): Completable
}
