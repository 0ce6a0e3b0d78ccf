package com.garvivik.travel.poidetails

import com.melsanor.apputils.common.mvp.PresenterModel
import com.garvivik.travel.repositories.data.Departure
import io.reactivex.Observable

/**
 * Interface, so PoiDetailsModule can bind the implementation the presenter receives.
 */
interface PoiDetailsModel : PresenterModel {

    /**
     * Observe departures from [stopId].
     *
     * @param stopId Stop id to observe departures for.
     *
     * @return Observable that emits loaded departures.
     */
    fun observeDepartures(stopId: String): Observable<List<Departure>>

}
