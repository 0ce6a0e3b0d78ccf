/*
 * Data operations the search presenter needs: directions for an origin, destination and travel
 * time as a one-shot Single, and recording a search item in recents as a Completable. It also
 * offers streams of the work building and the next meeting, each of which may be absent and is
 * wrapped in Optional.
 */
package com.garvivik.travel.search

import com.melsanor.apputils.common.mvp.PresenterModel
import com.melsanor.apputils.common.util.Optional
import com.garvivik.travel.repositories.data.Building
import com.garvivik.travel.repositories.data.CalendarEvent
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface SearchModel : PresenterModel {

    val workBuildingObservable: Observable<Optional<Building>>

    fun getDirections(origin: SearchItem, destination: SearchItem, travelTime: TravelTime): Single<RouteResult>

    fun addToRecents(searchItem: SearchItem): Completable

    fun nextMeeting(): Observable<Optional<CalendarEvent>>
}
