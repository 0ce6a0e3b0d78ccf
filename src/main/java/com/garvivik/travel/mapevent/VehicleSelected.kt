/*
 * Map event carrying the Vehicle that was selected.
 */
package com.garvivik.travel.mapevent

import com.garvivik.travel.repositories.data.Vehicle

data class VehicleSelected(val vehicle: Vehicle) : MapEvent()
