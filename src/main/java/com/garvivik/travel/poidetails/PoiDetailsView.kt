/*
 * Receives every departures list the presenter forwards for a bus stop.
 */
package com.garvivik.travel.poidetails

import com.melsanor.apputils.common.mvp.PresenterView
import com.garvivik.travel.repositories.data.Departure

interface PoiDetailsView : PresenterView {
  fun onDeparturesUpdated(departures: List<Departure>)
}
