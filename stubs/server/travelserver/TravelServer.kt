// Stand-in for the app's REST server: the app's API on a loopback port, worked out from campus.json, the clock and what the app sent.
package travelserver

import com.squareup.moshi.JsonDataException
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.Locale
import java.util.UUID

/** The one setting for the port: the server listens on it and the app's TEST environment calls it. */
const val PORT_PROPERTY = "travel.server.port"
const val DEFAULT_PORT = 8089

/** The only X-Api-Key the server answers. */
const val API_KEY = "campus-test-key"

fun port(): Int = System.getProperty(PORT_PROPERTY)?.toInt() ?: DEFAULT_PORT

private val CODE_VALIDITY: Duration = Duration.ofMinutes(15)
private const val DEPARTURES_SHOWN = 10
private const val DAY_MILLIS = 86_400_000L
private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

private class Device(val email: String, val code: String, val codeValidTo: Instant, var verified: Boolean = false)

private class Request(val path: List<String>, val query: Map<String, String>, val headers: Headers, val body: String)

private class Reply(val status: Int, val body: Any? = null)

/** Ends a request with [status] and no body. */
private class Failure(val status: Int) : Exception()

private class Endpoint(val method: String, val path: String, val handle: (Request) -> Reply) {
    fun matches(segments: List<String>): Boolean {
        val parts = path.split("/")
        return segments.size == parts.size && segments.zip(parts).all { (segment, part) -> part == "*" || segment == part }
    }
}

private fun ok(field: Pair<String, Any>) = Reply(200, mapOf(field))

/** [value] read by [parse]; a missing or unreadable value is a bad request. */
private fun <T> parse(value: String?, parse: (String) -> T): T =
    try {
        parse(value ?: throw Failure(400))
    } catch (e: RuntimeException) {
        throw Failure(400)
    }

/**
 * Serves [data] at http://127.0.0.1:<[port]>/ from [start] to [stop], reading the time from [clock] and
 * writing what it would mail or has stored to [log]. Devices, codes, push tokens, movements and
 * notification types are kept in memory.
 */
class TravelServer(
    private val data: CampusData = CampusData.load(),
    private val clock: Clock = Clock.systemUTC(),
    private val log: (String) -> Unit = { println(it) }
) {
    private val trips = Trips(data)
    private val planner = Planner(data, trips)
    private val random = SecureRandom()
    private val devices = HashMap<String, Device>()
    private val pushTokens = HashMap<String, String>()
    private val movements = HashMap<String, MutableList<Map<String, Any?>>>()
    private val notificationTypes = HashMap<String, List<NotificationType>>()
    private var server: HttpServer? = null

    private val endpoints = listOf(
        Endpoint("GET", "directions") { directions(it.query) },
        Endpoint("GET", "stops") { ok("stops" to busStops()) },
        Endpoint("GET", "stops/*/departures") { ok("departures" to departures(it.path[1])) },
        Endpoint("GET", "vehicles") { ok("vehicles" to vehicles(it.query)) },
        Endpoint("GET", "vehicles/settings") { ok("epochKeyDepth" to data.epochKeyDepth) },
        Endpoint("GET", "vehicles/*/trip") { Reply(200, trip(it.path[1])) },
        Endpoint("POST", "devices/movements") { storeMovements(read(it)) },
        Endpoint("POST", "notification/register") { registerPushToken(read(it)) },
        Endpoint("GET", "notification/types") {
            Reply(200, notificationTypes[parse(it.query["deviceId"]) { id -> id }] ?: data.notificationTypes)
        },
        Endpoint("POST", "notification/types") { storeNotificationTypes(read(it)) },
        Endpoint("GET", "buildings") { ok("buildings" to data.buildings) },
        Endpoint("GET", "restaurants") { ok("restaurants" to restaurants()) },
        Endpoint("POST", "devices/attach") { attach(read(it)) },
        Endpoint("POST", "devices/verify") { verify(read(it)) },
        Endpoint("GET", "devices/*/tickets") { ok("tickets" to tickets(it.path[1])) },
        Endpoint("GET", "public-transport/stops") { ok("stops" to data.publicTransportStops) },
        Endpoint("GET", "e-bikes/stations") { ok("stations" to eBikeStations()) },
        Endpoint("GET", "app-version-status") { appVersionStatus(it.headers) },
        Endpoint("GET", "notifications") { Reply(200, notifications()) },
        Endpoint("GET", "line-map") { ok("image" to data.lineMap) }
    )

    fun start() {
        server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port()), 0).apply {
            // No executor: requests are answered one at a time, on the server's own thread.
            createContext("/") { handle(it) }
            start()
        }
        log("Travel server listening on http://127.0.0.1:${port()}/")
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            answer(exchange)
        } catch (e: Failure) {
            Reply(e.status)
        } catch (e: JsonDataException) {
            Reply(400)
        } catch (e: IOException) {
            Reply(400)
        } catch (e: Exception) {
            log("${exchange.requestMethod} ${exchange.requestURI} failed: $e")
            Reply(500)
        }
        val bytes = reply.body?.let { moshi.adapter(Any::class.java).toJson(it).toByteArray(Charsets.UTF_8) }
        if (bytes == null) {
            exchange.sendResponseHeaders(reply.status, -1)
        } else {
            exchange.responseHeaders.set("Content-Type", "application/json; charset=UTF-8")
            exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
            exchange.responseBody.write(bytes)
        }
        exchange.close()
    }

    private fun answer(exchange: HttpExchange): Reply {
        if (exchange.requestHeaders.getFirst("X-Api-Key") != API_KEY) return Reply(401)
        val uri = exchange.requestURI
        val path = uri.rawPath.split("/").filter { it.isNotEmpty() }.map { URLDecoder.decode(it, "UTF-8") }
        val query = uri.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.associate { pair ->
            URLDecoder.decode(pair.substringBefore("="), "UTF-8") to URLDecoder.decode(pair.substringAfter("=", ""), "UTF-8")
        }
        val matching = endpoints.filter { it.matches(path) }
        val endpoint = matching.find { it.method == exchange.requestMethod }
            ?: return Reply(if (matching.isEmpty()) 404 else 405)
        val body = exchange.requestBody.use { it.reader(Charsets.UTF_8).readText() }
        return endpoint.handle(Request(path, query, exchange.requestHeaders, body))
    }

    private inline fun <reified T> read(request: Request): T =
        moshi.adapter(T::class.java).fromJson(request.body) ?: throw Failure(400)

    private fun directions(query: Map<String, String>): Reply {
        val from = GeoLocation(parse(query["fromLatitude"], String::toDouble), parse(query["fromLongitude"], String::toDouble))
        val to = GeoLocation(parse(query["toLatitude"], String::toDouble), parse(query["toLongitude"], String::toDouble))
        val departure = query["departureAtUtc"]
        val time = parse(departure ?: query["arrivalAtUtc"], Instant::parse).truncatedTo(ChronoUnit.SECONDS)
        return Reply(200, planner.directions(from, to, time, arriveBy = departure == null))
    }

    private fun busStops() = data.stops.map { stop ->
        BusStop(stop.id, stop.name, stop.location, data.lines.filter { line -> line.stops.any { it.stopId == stop.id } }.map { it.route })
    }

    /** The next departures from the stop, from a minute ago on; none from a trip's last stop. */
    private fun departures(stopId: String): List<Departure> {
        val stop = data.stop(stopId) ?: throw Failure(404)
        val since = Instant.now(clock).minusSeconds(60)
        return trips.between(since, since.plus(Duration.ofDays(1)))
            .flatMap { trip ->
                trip.calls.dropLast(1)
                    .filter { it.stop == stop && !it.at.isBefore(since) }
                    .map { Departure(trip.lastStop.name, trip.line.route, trip.lastStop.id, trip.lastStop.name, it.at) }
            }
            .sortedBy { it.departureAtUtc }
            .take(DEPARTURES_SHOWN)
    }

    /**
     * The vehicles on the road in the chunk of the UTC day that the epoch key names: with depth d, the
     * day has 2^d chunks and the key is the hex of 2^d + the chunk's index.
     */
    private fun vehicles(query: Map<String, String>): List<Vehicle> {
        val chunks = 1 shl data.epochKeyDepth
        val index = parse(query["epochKey"]) { it.toInt(16) } - chunks
        if (index !in 0 until chunks) throw Failure(400)
        val date = parse(query["date"], LocalDate::parse)
        val chunkMillis = DAY_MILLIS / chunks
        val start = date.atStartOfDay(ZoneOffset.UTC).toInstant().plusMillis(index * chunkMillis)
        return trips.between(start, start.plusMillis(chunkMillis - 1)).map { vehicle(it, start) }
    }

    /** A trip that starts after [chunkStart] waits at its first stop until then, so that its path covers the chunk. */
    private fun vehicle(trip: Trip, chunkStart: Instant): Vehicle {
        val pathStart = minOf(trip.startsAt, chunkStart)
        val waiting = if (pathStart < trip.startsAt) listOf(PathPoint(trip.calls.first().stop.location, 0)) else emptyList()
        return Vehicle(
            id = trip.id,
            tripHeadsign = trip.lastStop.name,
            name = trip.line.vehicleName,
            type = trip.line.vehicleTypeName,
            pathStartTimestampUtc = pathStart,
            pathEndTimestampUtc = trip.endsAt,
            pathPoints = waiting + trip.calls.map { PathPoint(it.stop.location, Duration.between(pathStart, it.at).toMillis()) },
            route = trip.line.route
        )
    }

    private fun trip(vehicleId: String): VehicleTrip {
        val trip = trips.find(vehicleId) ?: throw Failure(404)
        return VehicleTrip(
            stops = trip.calls.map { TripStop(it.stop.id, it.stop.name, it.stop.location, it.at, it.at) },
            path = trip.calls.map { it.stop.location }
        )
    }

    private fun storeMovements(request: MovementsRequest): Reply {
        movements.getOrPut(request.deviceToken) { mutableListOf() }.addAll(request.pathPoints)
        log("Movements of ${request.deviceToken}: ${request.pathPoints.size} points stored")
        return Reply(204)
    }

    private fun registerPushToken(request: PushTokenRequest): Reply {
        pushTokens[request.deviceId] = request.pushToken
        log("Push token of ${request.platform} device ${request.deviceId}: ${request.pushToken}")
        return Reply(204)
    }

    private fun storeNotificationTypes(request: NotificationTypesRequest): Reply {
        notificationTypes[request.deviceId] = request.notificationTypes
        log("Notification types of ${request.deviceId}: ${request.notificationTypes.joinToString { "${it.name}=${it.value}" }}")
        return Reply(204)
    }

    private fun restaurants() = data.restaurants.map { restaurant ->
        val building = data.buildings.first { it.id == restaurant.buildingId }
        ServedRestaurant(restaurant.id, restaurant.name, restaurant.location, building.id, building.name)
    }

    private fun eBikeStations() = data.eBikeStations.map {
        ServedEBikeStation(it.id, it.name, it.location, it.totalSlots, it.slotsInUse, it.totalSlots - it.slotsInUse)
    }

    /** A new device for the e-mail, with a code that is logged in place of the mail that would carry it. */
    private fun attach(request: AttachRequest): Reply {
        if (!EMAIL.matches(request.email)) throw Failure(422)
        val deviceId = UUID.randomUUID().toString()
        val code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000))
        val validTo = Instant.now(clock).plus(CODE_VALIDITY).truncatedTo(ChronoUnit.SECONDS)
        devices[deviceId] = Device(request.email, code, validTo)
        log("Mail to ${request.email}: verification code $code (device $deviceId, valid until $validTo)")
        return Reply(200, mapOf("deviceId" to deviceId))
    }

    private fun verify(request: VerifyRequest): Reply {
        val device = devices[request.deviceId]?.takeIf { it.code == request.verificationCode } ?: throw Failure(404)
        if (Instant.now(clock).isAfter(device.codeValidTo)) throw Failure(410)
        device.verified = true
        return Reply(204)
    }

    /** A verified device's daily, weekly and monthly tickets, in its user's name, from today in Stockholm. */
    private fun tickets(deviceId: String): List<Ticket> {
        val device = devices[deviceId] ?: throw Failure(404)
        if (!device.verified) throw Failure(403)
        val today = LocalDate.now(clock.withZone(STOCKHOLM))
        val userName = device.email.substringBefore("@").split('.', '_', '-')
            .filter { it.isNotEmpty() }
            .joinToString(" ") { it.replaceFirstChar(Char::uppercaseChar) }
        val number = Math.floorMod(device.email.lowercase(Locale.ROOT).hashCode(), 100_000)
        fun code(kind: Int) = String.format(Locale.ROOT, "%05d%d", number, kind)
        return listOf(
            Ticket(userName, code(1), today, today, "Daily"),
            Ticket(userName, code(2), today, today.plusDays(6), "Weekly"),
            Ticket(userName, code(3), today.withDayOfMonth(1), today.withDayOfMonth(today.lengthOfMonth()), "Monthly")
        )
    }

    private fun appVersionStatus(headers: Headers): Reply =
        if (headers.getFirst("X-App-Platform") == "AppRetired") {
            Reply(410, RetirementBody(data.retirement.title, data.retirement.message, "AppRetired"))
        } else {
            Reply(200)
        }

    private fun notifications(): List<Notification> {
        val now = Instant.now(clock).truncatedTo(ChronoUnit.MINUTES)
        return data.notifications.map {
            Notification(it.notificationId, it.title, it.message, now.plus(Duration.ofHours(it.validForHours)), now.minus(Duration.ofHours(it.sentHoursAgo)))
        }
    }
}

/** Runs the server alone, on the port [PORT_PROPERTY] names, until the process is stopped. */
fun main() {
    TravelServer().start()
}
