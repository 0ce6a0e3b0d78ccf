// Stand-in for the app's REST server: the campus it serves, as read from its data file campus.json.
package travelserver

import java.time.DayOfWeek
import java.time.LocalTime

data class GeoLocation(val latitude: Double, val longitude: Double)

data class Stop(val id: String, val name: String, val location: GeoLocation)

/** A bus line: it runs [stops] in this order and back, [timetable] giving the starts in Stockholm time. */
data class Line(
    val routeId: String,
    val shortName: String,
    val vehicleType: Int,
    val color: String,
    val vehicleTypeName: String,
    val vehicleName: String,
    val stops: List<LineStop>,
    val timetable: Timetable
) {
    val route get() = Route(routeId, shortName, vehicleType, color)
}

/** A stop of a line, [minutes] after the line's first stop. */
data class LineStop(val stopId: String, val minutes: Int)

/** Trips start from either end every [everyMinutes] from [first] to [last] on [days]. */
data class Timetable(val days: List<DayOfWeek>, val first: LocalTime, val last: LocalTime, val everyMinutes: Int)

data class Room(val id: String, val name: String, val bookingName: String, val bookingEmail: String)

data class Building(val id: String, val name: String, val location: GeoLocation, val rooms: List<Room>)

data class Restaurant(val id: String, val name: String, val location: GeoLocation, val buildingId: String)

data class EBikeStation(val id: String, val name: String, val location: GeoLocation, val totalSlots: Int, val slotsInUse: Int)

data class PublicTransportStop(val id: String, val name: String, val location: GeoLocation, val origin: String)

data class NotificationType(val name: String, val value: Boolean)

/** A notification, its times counted from the moment it is served, so that it never expires in the data. */
data class CampusNotification(
    val notificationId: String,
    val title: String,
    val message: String,
    val sentHoursAgo: Long,
    val validForHours: Long
)

data class Retirement(val title: String, val message: String)

data class CampusData(
    val epochKeyDepth: Int,
    val stops: List<Stop>,
    val lines: List<Line>,
    val buildings: List<Building>,
    val restaurants: List<Restaurant>,
    val eBikeStations: List<EBikeStation>,
    val publicTransportStops: List<PublicTransportStop>,
    val notificationTypes: List<NotificationType>,
    val notifications: List<CampusNotification>,
    val retirement: Retirement,
    /** A data URL of a PNG image. */
    val lineMap: String
) {
    fun stop(id: String): Stop? = stops.find { it.id == id }

    companion object {
        /** Reads campus.json from the class path. */
        fun load(): CampusData = CampusData::class.java.getResourceAsStream("/campus.json")!!
            .use { input -> moshi.adapter(CampusData::class.java).fromJson(input.reader(Charsets.UTF_8).readText())!! }
    }
}
