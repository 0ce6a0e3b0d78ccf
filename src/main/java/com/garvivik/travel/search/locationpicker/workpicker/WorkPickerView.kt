/*
 * Callbacks the work picker presenter calls: once per building list, and once after the chosen
 * building is saved.
 */
package com.garvivik.travel.search.locationpicker.workpicker

import com.melsanor.apputils.common.mvp.PresenterView
import com.garvivik.travel.repositories.data.Building

/**
 * View interface for [WorkPickerPresenter].
 */
interface WorkPickerView: PresenterView {
    fun onBuildingsUpdated(buildings: List<Building>)
    fun onFinish()
}
