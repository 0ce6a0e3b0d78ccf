/*
 * Single shared event bus: publish pushes into a BehaviorRelay, so each new subscriber first
 * receives the latest event and then later ones.
 */
package com.garvivik.travel.mapevent

import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MapEventManager @Inject constructor() {
   private val eventRelay = BehaviorRelay.create<MapEvent>()

   val eventObservable: Observable<MapEvent> = eventRelay

   fun publish(event: MapEvent) {
      eventRelay.accept(event)
   }
}
