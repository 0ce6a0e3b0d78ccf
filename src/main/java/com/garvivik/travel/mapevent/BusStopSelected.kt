/*
 * Map event carrying the BusStop that was selected.
 */
package com.garvivik.travel.mapevent

import com.garvivik.travel.repositories.data.BusStop

data class BusStopSelected(val busStop: BusStop) : MapEvent()
