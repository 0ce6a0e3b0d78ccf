/*
 * Shows a point of interest's details, and for a bus stop keeps its view fed with live departures.
 * On start it subscribes to the model's departure stream for that stop and forwards each list to
 * the view. The subscription is registered through disposeOnStop.
 */
package com.garvivik.travel.poidetails

import com.garvivik.travel.repositories.data.BusStop
import com.garvivik.travel.repositories.data.Poi
import com.garvivik.travel.util.BasePresenter

import javax.inject.Inject

class PoiDetailsPresenterImpl @Inject constructor(
  model: PoiDetailsModel,
  private val poi: Poi
) : BasePresenter<PoiDetailsView, PoiDetailsModel>(model), PoiDetailsPresenter {

  override fun onStart() {
    // Only a BusStop gets a departures subscription; every other Poi kind does nothing on start.
    when (poi) {
      is BusStop -> model.observeDepartures(poi.id)
        .subscribe(view::onDeparturesUpdated)
        .disposeOnStop()
      else -> Unit
    }
  }

}
