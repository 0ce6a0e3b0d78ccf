// Stand-in for the app's REST server: the trips of the campus lines, worked out from their timetables.
package travelserver

import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/** The timetables are in the campus's local time. */
val STOCKHOLM: ZoneId = ZoneId.of("Europe/Stockholm")

private val DATE = DateTimeFormatter.ofPattern("yyyyMMdd")
private val TIME = DateTimeFormatter.ofPattern("HHmm")
private val TRIP_ID = Regex("(.+)-([01])-(\\d{8})-(\\d{4})")

class Call(val stop: Stop, val at: Instant)

/** One run of [line] started at [start] on [date]; [direction] 0 runs the line's stops in order, 1 backwards. */
class Trip(val line: Line, val direction: Int, val date: LocalDate, val start: LocalTime, val calls: List<Call>) {
    val id get() = "${line.routeId}-$direction-${date.format(DATE)}-${start.format(TIME)}"
    val lastStop get() = calls.last().stop
    val startsAt get() = calls.first().at
    val endsAt get() = calls.last().at
}

class Trips(private val data: CampusData) {

    /** The trips on the road at some moment from [from] to [to], by start. */
    fun between(from: Instant, to: Instant): List<Trip> {
        val last = to.atZone(STOCKHOLM).toLocalDate()
        return generateSequence(from.atZone(STOCKHOLM).toLocalDate().minusDays(1)) { it.plusDays(1) }
            .takeWhile { !it.isAfter(last) }
            .flatMap { date -> data.lines.asSequence().flatMap { line -> tripsOn(line, date) } }
            .filter { !it.endsAt.isBefore(from) && !it.startsAt.isAfter(to) }
            .sortedBy { it.startsAt }
            .toList()
    }

    /** The trip with this id, or null when the timetable has none. */
    fun find(id: String): Trip? {
        val (routeId, _, date) = TRIP_ID.matchEntire(id)?.destructured ?: return null
        val line = data.lines.find { it.routeId == routeId } ?: return null
        return tripsOn(line, LocalDate.parse(date, DATE)).find { it.id == id }
    }

    private fun tripsOn(line: Line, date: LocalDate): Sequence<Trip> {
        val timetable = line.timetable
        if (date.dayOfWeek !in timetable.days) return emptySequence()
        val count = ChronoUnit.MINUTES.between(timetable.first, timetable.last) / timetable.everyMinutes + 1
        return (0 until count).asSequence()
            .map { timetable.first.plusMinutes(it * timetable.everyMinutes) }
            .flatMap { start -> sequenceOf(trip(line, 0, date, start), trip(line, 1, date, start)) }
    }

    private fun trip(line: Line, direction: Int, date: LocalDate, start: LocalTime): Trip {
        val length = line.stops.last().minutes
        val stops = if (direction == 0) line.stops else line.stops.reversed().map { it.copy(minutes = length - it.minutes) }
        val startAt = ZonedDateTime.of(date, start, STOCKHOLM)
        return Trip(line, direction, date, start, stops.map { Call(data.stop(it.stopId)!!, startAt.plusMinutes(it.minutes.toLong()).toInstant()) })
    }
}
