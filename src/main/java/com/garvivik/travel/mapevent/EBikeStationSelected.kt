/*
 * Map event carrying the EBikeStation that was selected.
 */
package com.garvivik.travel.mapevent

import com.garvivik.travel.repositories.data.EBikeStation

data class EBikeStationSelected(val station: EBikeStation) : MapEvent()
