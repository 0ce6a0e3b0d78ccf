/*
 * Presenter contract for the search screen, holding origin, destination and travel time, and
 * exposing a loading stream.
 */
package com.garvivik.travel.search

import com.melsanor.apputils.common.mvp.Presenter
import io.reactivex.Observable

interface SearchPresenter : Presenter<SearchView> {

  fun onWorkPicked()

  fun onLocationPickerCanceled()

  fun swapRoute();

  var origin: SearchItem?

  var destination: SearchItem?

  val travelTime: TravelTime

  fun updateTravelTime(travelTime: TravelTime)

  fun isLoading(): Observable<Boolean>
}
