/*
 * Data contract for the overlay: a stream of departures for a stop ID, and a refreshed copy of one
 * bike station.
 */
package com.garvivik.travel.mapoverlay

import com.melsanor.apputils.common.mvp.PresenterModel
import com.garvivik.travel.repositories.data.Departure
import com.garvivik.travel.repositories.data.EBikeStation
import io.reactivex.Observable

interface MapOverlayModel : PresenterModel {
    fun observeDepartures(stopId: String): Observable<List<Departure>>
    fun refreshEbikeStation(eBikeStation: EBikeStation): Observable<EBikeStation>
}
