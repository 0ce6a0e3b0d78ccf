// Stand-in for the app's REST server: the JSON it reads and writes, with the names the app's adapters use.
package travelserver

import com.squareup.moshi.FromJson
import com.squareup.moshi.Json
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime

/** Instants as `2024-05-06T06:30:00Z`, dates as `yyyy-MM-dd`, times of day as `06:30` (Moshi needs both ways of each). */
internal object TimeAdapters {
    @ToJson fun instantToJson(instant: Instant) = instant.toString()
    @FromJson fun instantFromJson(string: String): Instant = Instant.parse(string)
    @ToJson fun dateToJson(date: LocalDate) = date.toString()
    @FromJson fun dateFromJson(string: String): LocalDate = LocalDate.parse(string)
    @ToJson fun timeToJson(time: LocalTime) = time.toString()
    @FromJson fun timeFromJson(string: String): LocalTime = LocalTime.parse(string)
}

/** Null fields are left out of what it writes. */
internal val moshi: Moshi = Moshi.Builder()
    .add(TimeAdapters)
    .add(KotlinJsonAdapterFactory())
    .build()

// Responses

data class Route(val routeId: String, val shortName: String, val vehicleType: Int, val color: String)

data class BusStop(val id: String, val name: String, val location: GeoLocation, val routes: List<Route>)

data class Departure(
    val tripHeadsign: String,
    val route: Route,
    val lastStopId: String,
    val lastStopName: String,
    val departureAtUtc: Instant
)

data class PathPoint(val location: GeoLocation, val offsetMilliseconds: Long)

data class Vehicle(
    val id: String,
    val tripHeadsign: String,
    val name: String,
    val type: String,
    val pathStartTimestampUtc: Instant,
    val pathEndTimestampUtc: Instant,
    val pathPoints: List<PathPoint>,
    val route: Route
)

data class TripStop(
    val id: String,
    val name: String,
    val location: GeoLocation,
    val arrivalTimeUtc: Instant,
    val departureTimeUtc: Instant
)

data class VehicleTrip(val stops: List<TripStop>, val path: List<GeoLocation>)

data class Directions(val departureAtUtc: Instant, val arrivalAtUtc: Instant, val steps: List<DirectionsStep>)

data class DirectionsStep(
    val type: String,
    val origin: StepOrigin,
    val destination: StepDestination,
    val stops: List<StepStop>?,
    val distance: Int,
    val shape: List<GeoLocation>
)

data class StepOrigin(val name: String?, val location: GeoLocation, val departureAtUtc: Instant, val busData: BusData?)

data class StepDestination(val name: String?, val location: GeoLocation, val arrivalAtUtc: Instant)

data class StepStop(val name: String, val location: GeoLocation, val arrivalAtUtc: Instant, val departureAtUtc: Instant)

data class BusData(val route: Route, val lastStopName: String, val departures: List<BusDeparture>)

data class BusDeparture(val tripHeadsign: String, val departureAtUtc: Instant)

data class ServedRestaurant(
    val id: String,
    val name: String,
    val location: GeoLocation,
    val buildingId: String,
    val buildingName: String
)

data class ServedEBikeStation(
    val id: String,
    val name: String,
    val location: GeoLocation,
    val totalSlots: Int,
    val slotsInUse: Int,
    val slotsAvailable: Int
)

data class Ticket(
    val userName: String,
    val ticketCode: String,
    val validFrom: LocalDate,
    val validTo: LocalDate,
    val ticketType: String
)

data class Notification(
    val notificationId: String,
    val title: String,
    val message: String,
    val validToUtc: Instant,
    val sentAtUtc: Instant
)

data class RetirementBody(val title: String, val message: String, val status: String)

// Requests

data class AttachRequest(val email: String)

data class VerifyRequest(val deviceId: String, val verificationCode: String)

data class PushTokenRequest(
    val platform: String,
    @Json(name = "PushToken") val pushToken: String,
    @Json(name = "DeviceId") val deviceId: String
)

data class NotificationTypesRequest(
    val deviceId: String,
    @Json(name = "NotificationTypes") val notificationTypes: List<NotificationType>
)

/** The points are kept as they come. */
data class MovementsRequest(val deviceToken: String, val pathPoints: List<Map<String, Any?>>)
