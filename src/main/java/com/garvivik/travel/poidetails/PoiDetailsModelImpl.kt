/*
 * Supplies departures for a stop by taking the repository's departures stream for stopId and
 * applying repeatWhenTimeUnitChanges with a minute unit on the io scheduler. PoiDetailsModule
 * binds it as the PoiDetailsModel.
 */
package com.garvivik.travel.poidetails

import com.melsanor.apputils.rxjava.util.repeatWhenTimeUnitChanges
import com.garvivik.travel.repositories.DeparturesRepository
import com.garvivik.travel.repositories.data.Departure
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class PoiDetailsModelImpl @Inject constructor(
    private val departuresRepository: DeparturesRepository
) : PoiDetailsModel {

    override fun observeDepartures(stopId: String): Observable<List<Departure>> {
        return departuresRepository.getDepartures(stopId)
            .repeatWhenTimeUnitChanges(TimeUnit.MINUTES, Schedulers.io())
    }

}
