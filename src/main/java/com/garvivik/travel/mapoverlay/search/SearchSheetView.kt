/*
 * Receives the rebuilt search sheet list and the current favorites list from the presenter.
 */
package com.garvivik.travel.mapoverlay.search

import com.melsanor.apputils.common.mvp.PresenterView
import com.garvivik.travel.search.LocationPickerItem

interface SearchSheetView : PresenterView {
    fun onItemsUpdated(items: List<LocationPickerItem>, favorites: List<LocationPickerItem>)
}
