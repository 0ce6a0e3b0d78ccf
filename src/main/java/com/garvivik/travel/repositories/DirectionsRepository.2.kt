package com.garvivik.travel.repositories

import com.melsanor.apputils.common.util.contains
import com.garvivik.travel.network.data.RemoteDirections
import com.garvivik.travel.repositories.data.BusData
import com.garvivik.travel.repositories.data.Departure
import com.garvivik.travel.repositories.data.Directions
import com.garvivik.travel.repositories.data.DirectionsStep
import com.garvivik.travel.repositories.data.DirectionsStop
import com.garvivik.travel.repositories.data.EBikeStation
import com.garvivik.travel.repositories.data.NamedLocation
import com.garvivik.travel.repositories.data.TravelTimeMode
import com.garvivik.travel.repositories.data.toRoute
import com.garvivik.travel.util.WrappedString
import com.garvivik.travel.util.toStockholmLocalTime

/**
 * True when any route has at least one bike step; routes with null steps count as having none.
 */
internal fun List<RemoteDirections>.containsBikeStep(): Boolean = contains {
    it.steps.orEmpty().contains {
        it.isBike
    }
}

/**
 * Reports the matching station's slotsInUse, or null when no station has exactly this name.
 */
private fun List<EBikeStation>.getAvailableBikesAtStation(stationName: String): Int? = find {
    it.name == stationName
}?.slotsInUse

internal fun RemoteDirections.toDirections(
    originName: WrappedString,
    destinationName: WrappedString,
    travelTimeMode: TravelTimeMode,
    eBikeStations: List<EBikeStation>?
): Directions = Directions(
        originName = originName,
        destinationName = destinationName,
        travelTimeMode = travelTimeMode,
        startAt = departureAtUtc,
        arriveAt = arrivalAtUtc,
        places = steps?.map {
            DirectionsStep(
                    startAt = it.origin.departureAtUtc,
                    stopAt = it.destination.arrivalAtUtc,
                    type = it.type,
                    originPlace = it.origin.run { NamedLocation(name, location) },
                    destinationPlace = it.destination.run { NamedLocation(name, location) },
                    shape = it.shape.orEmpty(),
                    stops = it.stops?.map {
                        DirectionsStop(it.name, it.location, it.arrivalAtUtc, it.departureAtUtc)
                    }.orEmpty(),
                    busData = it.origin.busData?.let { busData ->
                        BusData(busData.route.toRoute(), busData.route.shortName, busData.lastStopName, busData.departures.map {
                            // Every departure reuses the route of the step's own bus data.
                            Departure(it.tripHeadsign, busData.route.toRoute(), it.departureAtUtc, null)
                        })
                    },
                    availableBikeCount = if (it.isBike) {
                        // A bike step gets null when the station list is null or has no station
                        // with the step's origin name; non-bike steps always get 0.
                        eBikeStations?.getAvailableBikesAtStation(it.origin.name)
                    } else 0,
                    distance = it.distance
            )
        } ?: emptyList()
)

/**
 * Debug variant that turns every non-walk step into a bike step with three available bikes.
 */
private fun RemoteDirections.toDebugDirectionsAllBusesAreBikes(
    originName: WrappedString,
    destinationName: WrappedString,
    travelTimeMode: TravelTimeMode
): Directions = Directions(
        originName = originName,
        destinationName = destinationName,
        travelTimeMode = travelTimeMode,
        startAt = departureAtUtc,
        arriveAt = arrivalAtUtc,
        places = steps?.map {
            DirectionsStep(
                    startAt = it.origin.departureAtUtc,
                    stopAt = it.destination.arrivalAtUtc,
                    type = if (it.type.equals("walk", ignoreCase = true)) it.type else "bike",
                    originPlace = it.origin.run { NamedLocation(name, location) },
                    destinationPlace = it.destination.run { NamedLocation(name, location) },
                    shape = it.shape.orEmpty(),
                    stops = emptyList(),
                    busData = null,
                    availableBikeCount = 3,
                    distance = it.distance
            )
        } ?: emptyList()
)

/**
 * Drops a whole route if any bike step leaves before 08:00 or at or after 17:00 Stockholm time, so
 * 16:59 is kept and 17:00 is removed. Routes with null steps are always kept.
 */
internal fun List<RemoteDirections>.filterBikesOutsideOfficeHours(): List<RemoteDirections> {
    return filter {
        it.steps.orEmpty().none {
            val localTime = it.origin.departureAtUtc.toStockholmLocalTime()
            it.isBike && (localTime.hour < 8 || localTime.hour >= 17)
        }
    }
}
