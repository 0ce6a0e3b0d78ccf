/*
 * Holds one stop with its location and scheduled UTC arrival and departure instants; both updated
 * instants are nullable.
 */
package com.garvivik.travel.network.data

import com.garvivik.travel.common.GeoLocation

import org.threeten.bp.Instant

data class RemoteVehicleTripStop(
  val id: String,
  val name: String,
  val location: GeoLocation,
  val arrivalTimeUtc: Instant,
  val departureTimeUtc: Instant,
  val updatedDepartureTimeUtc: Instant?,
  val updatedArrivalTimeUtc: Instant?
)
