/*
 * Builds high-accuracy location requests that start at a 1000 ms interval and fall back to 5000 ms
 * once the first location arrives. requestFastLocationUpdate restores the fast interval. Each
 * change calls invalidateLocationRequest, and the getter builds a fresh request on every read, so
 * it reflects the current interval.
 */
package com.garvivik.travel.map

import android.content.Context
import android.location.Location
import com.melsanor.apputils.location.LocationRequestFactory
import com.google.android.gms.location.LocationRequest

const val LOCATION_REQUEST_INTERVAL_FAST = 1000L
const val LOCATION_REQUEST_INTERVAL_SLOW = 5000L

class ScaniaLocationRequestFactory(context: Context) : LocationRequestFactory(context) {
   private var locationRequestInterval = LOCATION_REQUEST_INTERVAL_FAST

   override val locationRequest : LocationRequest get() = LocationRequest.create()
         .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
         .setInterval(locationRequestInterval)
         .setFastestInterval(LOCATION_REQUEST_INTERVAL_FAST)

   /**
    * Only the first update after a fast phase invalidates the request; later updates arrive at the
    * slow interval and change nothing.
    */
   override fun onLocationChanged(location: Location?) {
      if (locationRequestInterval == LOCATION_REQUEST_INTERVAL_FAST) {
         locationRequestInterval = LOCATION_REQUEST_INTERVAL_SLOW
         invalidateLocationRequest()
      }
   }

   fun requestFastLocationUpdate() {
      locationRequestInterval = LOCATION_REQUEST_INTERVAL_FAST
      invalidateLocationRequest()
   }
}
