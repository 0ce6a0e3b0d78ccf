/*
 * Serves canned travel data through Retrofit's mock framework so the app can run without a
 * backend. MockApiService builds a BehaviorDelegate from the injected MockRetrofit and passes it
 * to the nested MockApi. MockApi implements ApiService.Api by handing a fixed payload to
 * returningResponse and calling the same method on the proxy that comes back, so the MockRetrofit
 * network behavior is applied to every answer. The outer wrapper methods call MockApi, run each
 * Single<Result> through ApiResponseTransformer and unwrap nested data fields, and some of them
 * add a further three-second delay. Most timestamps come from Instant.now() at call time, so the
 * canned data stays current relative to the device clock.
 */
package com.garvivik.travel.network

import com.melsanor.apputils.network.api.ApiResponse
import com.melsanor.apputils.network.api.ApiResponseTransformer
import com.garvivik.travel.common.GeoLocation
import com.garvivik.travel.network.data.AttachDeviceParameter
import com.garvivik.travel.network.data.AttachDeviceResponse
import com.garvivik.travel.network.data.DeviceMovementParameter
import com.garvivik.travel.network.data.GetBuildingsResponse
import com.garvivik.travel.network.data.GetBusStopsResponse
import com.garvivik.travel.network.data.GetDeparturesResponse
import com.garvivik.travel.network.data.GetEBikeStationsResponse
import com.garvivik.travel.network.data.GetPublicTransportStopsResponse
import com.garvivik.travel.network.data.GetRestaurantsResponse
import com.garvivik.travel.network.data.GetVehicleSettingsResponse
import com.garvivik.travel.network.data.GetVehiclesResponse
import com.garvivik.travel.network.data.LineMapResponse
import com.garvivik.travel.network.data.NotificationTypeModel
import com.garvivik.travel.network.data.OffsetPathPoint
import com.garvivik.travel.network.data.PushSettingsParameter
import com.garvivik.travel.network.data.PushTokenParameter
import com.garvivik.travel.network.data.RemoteBusStop
import com.garvivik.travel.network.data.RemoteDeparture
import com.garvivik.travel.network.data.RemoteDirections
import com.garvivik.travel.network.data.RemoteDirectionsDestination
import com.garvivik.travel.network.data.RemoteDirectionsOrigin
import com.garvivik.travel.network.data.RemoteDirectionsStep
import com.garvivik.travel.network.data.RemoteNotification
import com.garvivik.travel.network.data.RemoteRoute
import com.garvivik.travel.network.data.RemoteVehicle
import com.garvivik.travel.network.data.RemoteVehicleTrip
import com.garvivik.travel.network.data.UserTicketResponse
import com.garvivik.travel.network.data.VerifyDeviceParameter

import io.reactivex.Single

import java.io.IOException
import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Header
import retrofit2.mock.BehaviorDelegate
import retrofit2.mock.MockRetrofit

/**
 * Scoped as a singleton, so a single BehaviorDelegate and a single MockApi are built per injection
 * component and shared by every caller of this class.
 */
@Singleton
class MockApiService @Inject constructor(mockRetrofit: MockRetrofit) {

    /**
     * The delegate carries the NetworkBehavior configured on the injected MockRetrofit, so any
     * delay, variance or failure rate set there applies to each canned response that MockApi
     * returns through it.
     */
    private val behaviorDelegate = mockRetrofit.create(ApiService.Api::class.java)

    /**
     * Public, so callers can also reach MockApi directly and get the raw Single<Result> without
     * the transformer and unwrapping that the wrapper methods below apply.
     */
    val api = MockApi(behaviorDelegate)

    /**
     * Yields the same single canned route whatever coordinates, times and useOtp flag are given.
     * The arguments are forwarded only so that the proxy call matches the interface, and MockApi's
     * nullable Instant parameters accept the non-null ones passed here.
     */
    fun getDirections(
        startLatitude: Double,
        startLongitude: Double,
        endLatitude: Double,
        endLongitude: Double,
        departureAtUtc: Instant,
        arrivalAtUtc: Instant,
        useOtp: Boolean
    ): Single<ApiResponse<List<RemoteDirections>>> {
        // After the transformer, the first map takes the data field of the wrapped value and the
        // second takes that value's own data field, throwing IOException("Empty response") when it
        // is null. Because the throw happens inside Single.map whenever ApiResponse.map runs the
        // lambda, subscribers receive it as an error instead of a success.
        return this.api.getDirections(
            startLatitude,
            startLongitude,
            endLatitude,
            endLongitude,
            departureAtUtc,
            arrivalAtUtc,
            useOtp
        )
            .compose(ApiResponseTransformer())
            .map { response -> response.map { it.data } }
            .map { response ->
                response.map { it.data ?: throw IOException("Empty response") }
            }
    }

    /**
     * Uses the same unwrap pipeline as getDirections and adds no extra delay, so the result
     * arrives after only the MockRetrofit network behavior.
     */
    fun getBusStops(): Single<ApiResponse<GetBusStopsResponse>> {
        return this.api.getBusStops()
            .compose(ApiResponseTransformer())
            .map { response -> response.map { it.data } }
            .map { response ->
                response.map { it.data ?: throw IOException("Empty response") }
            }
    }

    fun getVehicles(): Single<ApiResponse<GetVehiclesResponse>> {
        // Passes a fixed epoch key and today's date in the device's default time zone. MockApi
        // builds the same vehicle list for any key or date and forwards both only to the proxy
        // call.
        return this.api.getVehicles("deadbeef", LocalDate.now())
            .compose(ApiResponseTransformer())
            .map { response -> response.map { it.data } }
            .map { response -> response.map { it.data ?: throw IOException("Empty response") } }
    }

    /**
     * The stop id does not change the canned departure list, so every stop reports the same single
     * departure.
     */
    fun getDepartures(stopId: String): Single<ApiResponse<GetDeparturesResponse>> {
        return this.api.getDepartures(stopId)
            .compose(ApiResponseTransformer())
            .map { response -> response.map { it.data } }
            .map { response -> response.map { it.data ?: throw IOException("Empty response") } }
    }

    fun createUserAssociation(
        deviceId: String,
        email: String
    ): Single<ApiResponse<AttachDeviceResponse>> {
        // Single.delay holds a success back three seconds on RxJava's computation scheduler before
        // the transformer sees it. An error passes through without that wait, because delayError
        // defaults to false. The wait is added on top of any MockRetrofit delay, and the device id
        // and email do not change the canned reply.
        return this.api.attachDevice(AttachDeviceParameter(deviceId, email))
            .delay(3, TimeUnit.SECONDS)
            .compose(ApiResponseTransformer())
            .map { response -> response.map { it.data } }
            .map { response -> response.map { it.data ?: throw IOException("Empty response") } }
    }

    fun confirmUserAssociation(
        deviceId: String,
        verificationCode: String
    ): Single<ApiResponse<Void?>> {
        // The mock returns a successful response with a null body, as the server does: a verified
        // device gets no body back, so there is no empty-body check here.
        return this.api.verifyDevice(VerifyDeviceParameter(deviceId, verificationCode))
            .delay(3, TimeUnit.SECONDS)
            .compose(ApiResponseTransformer())
            .map { response -> response.map { it.data } }
    }

    /**
     * The canned ticket response holds an empty list, so after the three-second delay callers see
     * a successful response with no tickets for any device id.
     */
    fun getTickets(deviceId: String): Single<ApiResponse<UserTicketResponse>> {
        return this.api.getTickets(deviceId)
            .delay(3, TimeUnit.SECONDS)
            .compose(ApiResponseTransformer())
            .map { response -> response.map { it.data } }
            .map { response -> response.map { it.data ?: throw IOException("Empty response") } }
    }

    /**
     * Delays the three canned notifications by three seconds before the transformer, then applies
     * the same two-step unwrap with its empty-response check.
     */
    fun getNotifications(): Single<ApiResponse<List<RemoteNotification>>> {
        return this.api.getNotifications()
            .delay(3, TimeUnit.SECONDS)
            .compose(ApiResponseTransformer())
            .map { response -> response.map { it.data } }
            .map { response -> response.map { it.data ?: throw IOException("Empty response") } }
    }

    /**
     * Each implemented method builds its payload fresh on every call and routes it through the
     * delegate proxy, so Instant.now() values are read at call time and the mock network behavior
     * is applied per request.
     */
    class MockApi(private val delegate: BehaviorDelegate<ApiService.Api>) :
        ApiService.Api {
        override fun getNotifications(): Single<Result<List<RemoteNotification>>> {

            // Three notifications with ids "1" to "3". The fourth argument of each is a fixed
            // instant built in the Europe/Stockholm zone. The fifth is relative to the call: 60 *
            // 60 = 3600 s (one hour), 60 * 60 * 24 = 86 400 s (one day) and 60 * 60 * 24 * 3 = 259
            // 200 s (three days) before now.
            return delegate.returningResponse(listOf(
                RemoteNotification(
                    "1",
                    "Tack för hjälpen med att testa elcyklarna",
                    "Vi behöver göra några justreringar och stänger därför elcykelsystemet tillfälligt. Men vi lovar, snart kan du elcykla igen!",
                    ZonedDateTime.of(2018, 8, 18, 17, 42, 0, 0, ZoneId.of("Europe/Stockholm"))
                        .toInstant(),
                    Instant.now().minusSeconds(60 * 60)
                ),
                RemoteNotification(
                    "2",
                    "Lanserings av SCANIA GO!",
                    "Kul att du laddat ner appen! Fortsätt skicka oss dina synpunkter direkt från appen så att vi kan göra Scania Go ännu bättre. Tack!",
                    ZonedDateTime.of(2018, 8, 18, 17, 47, 0, 0, ZoneId.of("Europe/Stockholm"))
                        .toInstant(),
                    Instant.now().minusSeconds(60 * 60 * 24)
                ),
                RemoteNotification(
                    "3",
                    "Fredag 25 maj månadsmöte. 10:40-13:00",
                    "Komfort & Rundtur stänger pga månadsmöte. SIsta beställning av komfortbilar är 10:40. Vi öppnar igen 13:00.",
                    ZonedDateTime.of(2018, 8, 18, 17, 59, 0, 0, ZoneId.of("Europe/Stockholm"))
                        .toInstant(),
                    Instant.now().minusSeconds(60 * 60 * 24 * 3)
                )
            )).getNotifications()
        }

        override fun postPushSettings(parameter: PushSettingsParameter): Single<Result<Void>> =
            TODO("Not yet implemented")

        override fun getVehicleSettings(): Single<Result<GetVehicleSettingsResponse>> =
            TODO("not implemented")

        override fun getAppVersionStatus(@Header("X-App-Platform") simulateRetirementHeader: String?): Single<Result<Void>> =
            TODO("not implemented")

        override fun getEBikeStations(): Single<Result<GetEBikeStationsResponse>> =
            TODO("not implemented")

        override fun getPublicTransportStops(): Single<Result<GetPublicTransportStopsResponse>> =
            TODO("not implemented")

        /**
         * Returns a ticket response with an empty list for every device id. The id is only
         * forwarded to the proxy call.
         */
        override fun getTickets(deviceId: String): Single<Result<UserTicketResponse>> {
            return delegate.returningResponse(
                UserTicketResponse(arrayListOf())
            ).getTickets(deviceId)
        }

        override fun postPushToken(parameter: PushTokenParameter): Single<Result<Void>> =
            TODO("not implemented")

        override fun verifyDevice(params: VerifyDeviceParameter): Single<Result<Void>> {
            return delegate.returningResponse(null).verifyDevice(params)
        }

        /**
         * The params are ignored, so every attach request yields the same response object with the
         * same string.
         */
        override fun attachDevice(params: AttachDeviceParameter): Single<Result<AttachDeviceResponse>> {
            return delegate.returningResponse(AttachDeviceResponse("foo"))
                .attachDevice(params)
        }

        override fun getRestaurants(): Single<Result<GetRestaurantsResponse>> {
            TODO("not implemented")
        }

        override fun getBuildings(): Single<Result<GetBuildingsResponse>> {
            TODO("not implemented")
        }

        /**
         * Builds one route of three consecutive steps lasting twenty minutes in total, starting at
         * the moment of the call. The request coordinates, times and flag do not affect the
         * payload.
         */
        override fun getDirections(
            fromLatitude: Double,
            fromLongitude: Double,
            toLatitude: Double,
            toLongitude: Double,
            departureAtUtc: Instant?,
            arrivalAtUtc: Instant?,
            useOtp: Boolean
        ): Single<Result<List<RemoteDirections>>> {
            // Each Instant.now() is a separate clock read, so later reads can be a few
            // microseconds behind earlier ones. The legs abut only to within that drift: for
            // example, firstLegEnd and secondLegStart both aim at now + 360 s but come from two
            // different reads.
            val start = Instant.now()
            val end = Instant.now().plusSeconds(20 * 60)

            val firstLegStart = Instant.now()
            val firstLegEnd = Instant.now().plusSeconds(6 * 60)

            // The legs split the twenty minutes as 0 to 6 min, 6 to 12 min and 12 to 20 min, which
            // matches start and end at 0 and 20 * 60 = 1200 s.
            val secondLegStart = Instant.now().plusSeconds(6 * 60)
            val secondLegEnd = Instant.now().plusSeconds(12 * 60)

            val thirdLegStart = Instant.now().plusSeconds(12 * 60)
            val thirdLegEnd = Instant.now().plusSeconds(20 * 60)

            // The locations are shared between steps so the route is continuous: firstDestination
            // ends the first walk and starts the bike step, and secondOrigin ends the bike step
            // and starts the final walk.
            val firstOrigin = GeoLocation(59.166303, 17.637054)
            val firstDestination = GeoLocation(59.166648, 17.635166)
            val secondOrigin = GeoLocation(59.172332, 17.642047)
            val secondDestination = GeoLocation(59.180261, 17.637911)

            // The step numbers are 500, 1000 and 500, for 2000 in total. Each step's path list
            // holds only its own two endpoints, so every step draws as a straight segment. The
            // origin's fourth argument and the step's fourth argument are null in all three steps.
            return delegate.returningResponse(
                arrayListOf(
                    RemoteDirections(
                        start,
                        end,
                        arrayListOf(
                            RemoteDirectionsStep(
                                "Walk",
                                RemoteDirectionsOrigin(
                                    "Scania Tekniskt Centrum",
                                    firstOrigin,
                                    firstLegStart,
                                    null
                                ),
                                RemoteDirectionsDestination(
                                    "Syd",
                                    firstDestination,
                                    firstLegEnd
                                ),
                                null,
                                500,
                                arrayListOf(firstOrigin, firstDestination)
                            ),
                            RemoteDirectionsStep(
                                "Bike",
                                RemoteDirectionsOrigin(
                                    "Syd",
                                    firstDestination,
                                    secondLegStart,
                                    null
                                ),
                                RemoteDirectionsDestination(
                                    "Foo",
                                    secondOrigin,
                                    secondLegEnd
                                ),
                                null,
                                1000,
                                arrayListOf(firstDestination, secondOrigin)
                            ),
                            RemoteDirectionsStep(
                                "Walk",
                                RemoteDirectionsOrigin(
                                    "Foo",
                                    secondOrigin,
                                    thirdLegStart,
                                    null
                                ),
                                RemoteDirectionsDestination(
                                    "Scania Transmission b075",
                                    secondDestination,
                                    thirdLegEnd
                                ),
                                null,
                                500,
                                arrayListOf(secondOrigin, secondDestination)
                            )
                        )
                    )
                )
            ).getDirections(
                fromLatitude,
                fromLongitude,
                toLatitude,
                toLongitude,
                departureAtUtc,
                arrivalAtUtc,
                useOtp
            )
        }

        /**
         * Returns three fixed stops with ids "0", "1" and "2", each with an empty final list, for
         * every call.
         */
        override fun getBusStops(): Single<Result<GetBusStopsResponse>> {

            return delegate.returningResponse(
                GetBusStopsResponse(
                    arrayListOf(
                        RemoteBusStop(
                            "0",
                            "Scandic",
                            GeoLocation(59.174616, 17.643256),
                            arrayListOf()
                        ),
                        RemoteBusStop(
                            "1",
                            "Skania Tekniskt Centrum",
                            GeoLocation(59.166619, 17.635160),
                            arrayListOf()
                        ),
                        RemoteBusStop(
                            "2",
                            "Scania Demo Center",
                            GeoLocation(59.165420, 17.617151),
                            arrayListOf()
                        )
                    )
                )
            ).getBusStops()
        }

        /**
         * Returns one vehicle following a fixed path, active from the call time to one minute
         * later. The epochKey and date are forwarded only to the proxy call.
         */
        override fun getVehicles(
            epochKey: String,
            date: LocalDate
        ): Single<Result<GetVehiclesResponse>> {
            // Fourteen path points whose offsets rise strictly from 0 to 21_000. The gaps between
            // neighbouring offsets range from 500, as from 10_000 to 10_500, up to 5_000, as from
            // 0 to 5_000, so consecutive points are not evenly spaced in offset.
            val offsets = arrayListOf(
                OffsetPathPoint(GeoLocation(59.331024, 18.059060), 0),
                OffsetPathPoint(GeoLocation(59.333711, 18.056522), 5_000),
                OffsetPathPoint(GeoLocation(59.333791, 18.056602), 6_000),
                OffsetPathPoint(GeoLocation(59.335526, 18.063368), 10_000),
                OffsetPathPoint(GeoLocation(59.335578, 18.063635), 10_500),
                OffsetPathPoint(GeoLocation(59.335623, 18.063608), 11_000),
                OffsetPathPoint(GeoLocation(59.336039, 18.063147), 13_000),
                OffsetPathPoint(GeoLocation(59.336170, 18.062900), 14_000),

                OffsetPathPoint(GeoLocation(59.336508, 18.062583), 16_000),
                OffsetPathPoint(GeoLocation(59.336580, 18.062658), 17_000),
                OffsetPathPoint(GeoLocation(59.336703, 18.062553), 18_000),
                OffsetPathPoint(GeoLocation(59.336827, 18.062448), 19_000),
                OffsetPathPoint(GeoLocation(59.336938, 18.062346), 20_000),
                OffsetPathPoint(GeoLocation(59.337068, 18.062225), 21_000)
            )

            // A single route object shared by the vehicle below.
            val route = RemoteRoute("1", "foo", 3, "#ff00ff")

            // The two Instant.now() reads are separate, so the window is one minute measured from
            // the second read, starting slightly after the first.
            val vehicles = arrayListOf(
                RemoteVehicle(
                    "36899ff1-3fa5-413b-af33-274561fa6bd1",
                    "Syd",
                    "SYD",
                    "Turbuss",
                    Instant.now(),
                    Instant.now().plus(1, ChronoUnit.MINUTES),
                    offsets,
                    route
                )
            )

            return delegate.returningResponse(GetVehiclesResponse(vehicles)).getVehicles(epochKey, date)
        }

        override fun getVehicleTrip(vehicleId: String): Single<Result<RemoteVehicleTrip>> =
            TODO("not implemented")

        /**
         * Returns one departure for any stopId, with its two times at five and ten minutes after
         * the call. The route object is built fresh on every call.
         */
        override fun getDepartures(stopId: String): Single<Result<GetDeparturesResponse>> {
            val route = RemoteRoute("123", "En rutt", 1, "ff00ff")

            return delegate.returningResponse(
                GetDeparturesResponse(
                    arrayListOf(
                        RemoteDeparture(
                            "Jobexpress",
                            route,
                            "1234",
                            "meh",
                            Instant.now().plus(5, ChronoUnit.MINUTES),
                            Instant.now().plus(10, ChronoUnit.MINUTES)
                        )
                    )
                )
            ).getDepartures(stopId)
        }

        override fun postDeviceMovements(parameter: DeviceMovementParameter): Single<Result<Void>> {
            TODO("not implemented")
        }

        override fun getPushSettings(deviceId: String):
                Single<Result<List<NotificationTypeModel>>> {
            TODO("Not yet implemented")
        }

        override fun getLineMap(): Single<Result<LineMapResponse>> {
            TODO("Not yet implemented")
        }
    }
}
