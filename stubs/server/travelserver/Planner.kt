// Stand-in for the app's REST server: journeys from the request's coordinates and time, on foot, by bus and by e-bike.
package travelserver

import java.time.Duration
import java.time.Instant
import kotlin.math.asin
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

private const val WALK_METRES_PER_SECOND = 1.3
private const val BIKE_METRES_PER_SECOND = 4.5
/** A stop or station further away than this is not near. */
private const val MAX_WALK_METRES = 1500.0
/** The e-bikes are lent from 08:00 to 17:00 Stockholm time, the hours in which the app shows bike rides. */
private val BIKE_HOURS = 8 until 17
/** A shorter walk to or from a stop is left out of a ride. */
private const val MIN_WALK_METRES = 25.0
private const val EARTH_RADIUS_METRES = 6_371_000.0
private const val BUS_DEPARTURES_SHOWN = 3

private fun metresBetween(a: GeoLocation, b: GeoLocation): Double {
    val lat1 = Math.toRadians(a.latitude)
    val lat2 = Math.toRadians(b.latitude)
    val h = sin((lat2 - lat1) / 2).pow(2) +
        cos(lat1) * cos(lat2) * sin(Math.toRadians(b.longitude - a.longitude) / 2).pow(2)
    return 2 * EARTH_RADIUS_METRES * asin(sqrt(h))
}

private fun seconds(metres: Double, metresPerSecond: Double) = ceil(metres / metresPerSecond).toLong()

/** A way from door to door, leaving at [start] and arriving at [end], laid out as steps only when chosen. */
private class Option(val start: Instant, val end: Instant, val steps: () -> List<DirectionsStep>)

class Planner(private val data: CampusData, private val trips: Trips) {

    /**
     * The journeys from [from] to [to] leaving at or after [time], or arriving by it when [arriveBy]:
     * rides by bus or e-bike, best first, that beat walking, or else the walk alone.
     */
    fun directions(from: GeoLocation, to: GeoLocation, time: Instant, arriveBy: Boolean): List<Directions> {
        // Leaving at a time, the earliest arrival is best; arriving by a time, the latest start.
        val best: Comparator<Option> =
            if (arriveBy) compareByDescending<Option> { it.start }.thenBy { it.end }
            else compareBy<Option> { it.end }.thenByDescending { it.start }

        val walkSeconds = seconds(metresBetween(from, to), WALK_METRES_PER_SECOND)
        val walkStart = if (arriveBy) time.minusSeconds(walkSeconds) else time
        val walk = Option(walkStart, walkStart.plusSeconds(walkSeconds)) { listOf(walkStep(null, from, null, to, walkStart)) }

        val rides = (busOptions(from, to, time, arriveBy, best) + listOfNotNull(bikeOption(from, to, time, arriveBy)))
            .filter { best.compare(it, walk) < 0 }
            .sortedWith(best)
        return rides.ifEmpty { listOf(walk) }.map { option ->
            val steps = option.steps()
            Directions(steps.first().origin.departureAtUtc, steps.last().destination.arrivalAtUtc, steps)
        }
    }

    /** The best ride on each line and direction: walk to a near stop, ride to a stop near [to], walk on. */
    private fun busOptions(from: GeoLocation, to: GeoLocation, time: Instant, arriveBy: Boolean, best: Comparator<Option>): List<Option> {
        val window = if (arriveBy) trips.between(time.minus(Duration.ofDays(1)), time) else trips.between(time, time.plus(Duration.ofDays(1)))
        return window.flatMap { trip ->
            val calls = trip.calls
            calls.indices.flatMap { i -> (i + 1 until calls.size).map { j -> i to j } }
                .filter { (i, j) -> metresBetween(from, calls[i].stop.location) <= MAX_WALK_METRES && metresBetween(calls[j].stop.location, to) <= MAX_WALK_METRES }
                .map { (i, j) ->
                    val start = calls[i].at.minusSeconds(seconds(walkMetres(from, calls[i].stop.location), WALK_METRES_PER_SECOND))
                    val end = calls[j].at.plusSeconds(seconds(walkMetres(calls[j].stop.location, to), WALK_METRES_PER_SECOND))
                    trip to Option(start, end) { busSteps(trip, i, j, from, to, start) }
                }
                .filter { (_, option) -> if (arriveBy) !option.end.isAfter(time) else !option.start.isBefore(time) }
        }
            .groupBy({ (trip, _) -> trip.line.routeId to trip.direction }, { (_, option) -> option })
            .values.map { options -> options.minWith(best) }
    }

    private fun busSteps(trip: Trip, i: Int, j: Int, from: GeoLocation, to: GeoLocation, start: Instant): List<DirectionsStep> {
        val board = trip.calls[i]
        val alight = trip.calls[j]
        val ridden = trip.calls.subList(i, j + 1)
        val departures = trips.between(board.at, board.at.plus(Duration.ofDays(1)))
            .filter { it.line == trip.line && it.direction == trip.direction && !it.calls[i].at.isBefore(board.at) }
            .take(BUS_DEPARTURES_SHOWN)
            .map { BusDeparture(it.lastStop.name, it.calls[i].at) }
        val bus = DirectionsStep(
            type = "bus",
            origin = StepOrigin(board.stop.name, board.stop.location, board.at, BusData(trip.line.route, trip.lastStop.name, departures)),
            destination = StepDestination(alight.stop.name, alight.stop.location, alight.at),
            stops = ridden.map { StepStop(it.stop.name, it.stop.location, it.at, it.at) },
            distance = ridden.zipWithNext { a, b -> metresBetween(a.stop.location, b.stop.location) }.sum().toInt(),
            shape = ridden.map { it.stop.location }
        )
        return listOf(
            walkStep(null, from, board.stop.name, board.stop.location, start),
            bus,
            walkStep(alight.stop.name, alight.stop.location, null, to, alight.at)
        ).filter { it.type != "walk" || it.distance >= MIN_WALK_METRES }
    }

    /** In lending hours: walk to a near station with a bike, ride to the station with a free slot nearest [to], walk on. */
    private fun bikeOption(from: GeoLocation, to: GeoLocation, time: Instant, arriveBy: Boolean): Option? {
        val pickUps = data.eBikeStations.filter { it.slotsInUse > 0 && metresBetween(from, it.location) <= MAX_WALK_METRES }
        val dropOffs = data.eBikeStations.filter { it.totalSlots > it.slotsInUse && metresBetween(it.location, to) <= MAX_WALK_METRES }
        val (pickUp, dropOff) = pickUps.flatMap { a -> dropOffs.filter { it != a }.map { b -> a to b } }
            .minByOrNull { (a, b) -> bikeSeconds(from, a, b, to) } ?: return null
        val total = bikeSeconds(from, pickUp, dropOff, to)
        val start = if (arriveBy) time.minusSeconds(total) else time
        val rideAt = start.plusSeconds(seconds(walkMetres(from, pickUp.location), WALK_METRES_PER_SECOND))
        if (rideAt.atZone(STOCKHOLM).hour !in BIKE_HOURS) return null
        return Option(start, start.plusSeconds(total)) {
            val ride = rideStep(pickUp, dropOff, rideAt)
            listOf(walkStep(null, from, pickUp.name, pickUp.location, start), ride, walkStep(dropOff.name, dropOff.location, null, to, ride.destination.arrivalAtUtc))
                .filter { it.type != "walk" || it.distance >= MIN_WALK_METRES }
        }
    }

    private fun bikeSeconds(from: GeoLocation, pickUp: EBikeStation, dropOff: EBikeStation, to: GeoLocation) =
        seconds(walkMetres(from, pickUp.location), WALK_METRES_PER_SECOND) +
            seconds(metresBetween(pickUp.location, dropOff.location), BIKE_METRES_PER_SECOND) +
            seconds(walkMetres(dropOff.location, to), WALK_METRES_PER_SECOND)

    private fun rideStep(pickUp: EBikeStation, dropOff: EBikeStation, at: Instant): DirectionsStep {
        val metres = metresBetween(pickUp.location, dropOff.location)
        return DirectionsStep(
            type = "bike",
            origin = StepOrigin(pickUp.name, pickUp.location, at, null),
            destination = StepDestination(dropOff.name, dropOff.location, at.plusSeconds(seconds(metres, BIKE_METRES_PER_SECOND))),
            stops = null,
            distance = metres.toInt(),
            shape = listOf(pickUp.location, dropOff.location)
        )
    }

    /** A walk this short is not taken. */
    private fun walkMetres(a: GeoLocation, b: GeoLocation) = metresBetween(a, b).takeIf { it >= MIN_WALK_METRES } ?: 0.0

    private fun walkStep(fromName: String?, from: GeoLocation, toName: String?, to: GeoLocation, at: Instant): DirectionsStep {
        val metres = metresBetween(from, to)
        return DirectionsStep(
            type = "walk",
            origin = StepOrigin(fromName, from, at, null),
            destination = StepDestination(toName, to, at.plusSeconds(seconds(metres, WALK_METRES_PER_SECOND))),
            stops = null,
            distance = metres.toInt(),
            shape = listOf(from, to)
        )
    }
}
