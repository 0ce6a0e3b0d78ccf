/*
 * Callbacks the presenter drives on the picker screen: list updates, quick-filter visibility, undo
 * offers, finishing with a chosen item, and quick-filter selection.
 */
package com.garvivik.travel.search.locationpicker

import com.melsanor.apputils.common.mvp.PresenterView
import com.garvivik.travel.search.LocationPickerItem
import com.garvivik.travel.search.SearchItem

interface LocationPickerView : PresenterView {

    fun onItemsUpdated(items: List<LocationPickerItem>, favorites: List<LocationPickerItem>)

    var quickFiltersVisible: Boolean

    fun showUndoButton(searchItem: SearchItem)

    fun onFinishWithResult(searchItem: SearchItem)

    fun onQuickFilterSelected(filter: Filter)
}
