/*
 * Backs the model with the buildings repository stream and stores the picked building's id in the
 * app preferences.
 */
package com.garvivik.travel.search.locationpicker.workpicker

import com.garvivik.travel.prefs.ScaniaTravelPreferences
import com.garvivik.travel.repositories.BuildingsRepository
import com.garvivik.travel.repositories.data.Building
import io.reactivex.Completable
import io.reactivex.Observable
import javax.inject.Inject

class WorkPickerModelImpl @Inject constructor(
        buildingsRepository: BuildingsRepository,
        private val scaniaTravelPreferences: ScaniaTravelPreferences
) : WorkPickerModel {

    override val buildings: Observable<List<Building>> = buildingsRepository.observeBuildings

    /**
     * fromAction defers the write until the Completable is subscribed. Nothing is saved if it is
     * never subscribed, and each subscription writes the id again.
     */
    override fun setWorkBuilding(buildingId: String): Completable = Completable.fromAction {
        scaniaTravelPreferences.workBuildingId = buildingId
    }
}
