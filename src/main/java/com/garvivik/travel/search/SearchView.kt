/*
 * Callbacks the presenter uses to drive the search screen: opening pickers, reflecting origin,
 * destination and time changes, showing a route, and navigating up.
 */
package com.garvivik.travel.search

import com.melsanor.apputils.common.mvp.PresenterView
import com.garvivik.travel.search.locationpicker.Filter
import com.garvivik.travel.search.locationpicker.PickerMode

interface SearchView : PresenterView {

  fun onShowLocationPicker(pickerMode: PickerMode, filter: Filter? = null)

  fun onShowWorkPicker()

  fun onOriginChanged(origin: SearchItem?)

  fun onDestinationChanged(destination: SearchItem?)

  fun onTimePicked(travelTime: TravelTime)

  fun onSearchResult(result: RouteResult)

  fun onNavigateUp()
}
