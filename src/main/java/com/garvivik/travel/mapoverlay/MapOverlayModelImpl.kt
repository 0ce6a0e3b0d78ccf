/*
 * Model that feeds the overlay from the departures and bike station repositories. Departure
 * fetches repeat on a minute-based schedule, and bike data is refreshed on request.
 */
package com.garvivik.travel.mapoverlay

import com.melsanor.apputils.rxjava.util.repeatWhenTimeUnitChanges
import com.garvivik.travel.repositories.DeparturesRepository
import com.garvivik.travel.repositories.EBikeStationsRepository
import com.garvivik.travel.repositories.data.Departure
import com.garvivik.travel.repositories.data.EBikeStation
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class MapOverlayModelImpl @Inject constructor(
        private val departuresRepository: DeparturesRepository,
        private val eBikeStationsRepository: EBikeStationsRepository
) : MapOverlayModel {

    override fun observeDepartures(stopId: String): Observable<List<Departure>> {
        // The repository's departure source is wrapped in a MINUTES-based repeat that runs on the
        // io scheduler.
        return departuresRepository.getDepartures(stopId)
                .repeatWhenTimeUnitChanges(TimeUnit.MINUTES, Schedulers.io())
    }

    override fun refreshEbikeStation(eBikeStation: EBikeStation): Observable<EBikeStation> {
        // The refresh must complete before the station list is read. first throws
        // NoSuchElementException when the list lacks this station's id, which ends the stream with
        // an error. Each later list emission is searched again.
        return eBikeStationsRepository.refreshEBikes()
                .andThen(eBikeStationsRepository.eBikesObservable.map { list ->
                    list.first { it.id == eBikeStation.id }
                })
    }
}
