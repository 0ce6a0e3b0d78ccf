/*
 * Map event carrying the PublicTransportStop that was selected.
 */
package com.garvivik.travel.mapevent

import com.garvivik.travel.repositories.data.PublicTransportStop

data class PublicStopSelected(val stop: PublicTransportStop) : MapEvent()
