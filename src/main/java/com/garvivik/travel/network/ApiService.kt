/*
 * Wraps a Retrofit-generated REST client and exposes one Kotlin method per endpoint, each
 * returning an RxJava Single of ApiResponse. The injected singleton subscribes to the environment
 * observable and rebuilds the Retrofit instance and Api proxy each time an environment is emitted,
 * so calls resolve against the base URL most recently emitted. A request goes from a public method
 * to the Api interface, which yields Single<Result<T>>, then through transformResponse or
 * ApiResponseTransformer into ApiResponse. Endpoints without a response body swap the success
 * payload for null, and the app-version check adds its own error mapper for HTTP 410.
 */
package com.garvivik.travel.network

import com.melsanor.apputils.network.api.ApiException
import com.melsanor.apputils.network.api.ApiResponse
import com.melsanor.apputils.network.api.ApiResponseTransformer
import com.garvivik.travel.network.data.AbsolutePathPoint
import com.garvivik.travel.network.data.AppRetiredException
import com.garvivik.travel.network.data.AppRetirementBody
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
import com.garvivik.travel.network.data.PushSettingsParameter
import com.garvivik.travel.network.data.PushTokenParameter
import com.garvivik.travel.network.data.RemoteDirections
import com.garvivik.travel.network.data.RemoteNotification
import com.garvivik.travel.network.data.RemoteVehicleTrip
import com.garvivik.travel.network.data.UserTicketResponse
import com.garvivik.travel.network.data.VerifyDeviceParameter
import com.garvivik.travel.network.util.transformResponse
import com.squareup.moshi.Moshi
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.Result
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Both lateinit fields stay unassigned until environmentObservable emits, so any endpoint method
 * called before the first emission throws UninitializedPropertyAccessException when it reads api.
 */
@Singleton
class ApiService @Inject constructor(
    okHttpClient: OkHttpClient,
    moshi: Moshi,
    environmentManager: EnvironmentManager
) {

    // Retrofit instance for the current environment
    lateinit var retrofit: Retrofit

    // Retrofit API provider
    lateinit var api: Api

    // Api definition
    interface Api {
        /**
         * Each endpoint returns Single<Result<T>>, and with Retrofit's RxJava2 adapter a Result
         * holds either the HTTP response, including non-2xx ones, or the I/O error, so failures
         * reach the wrapper methods as values rather than as onError. Retrofit drops null query
         * values, so a caller can send only one of departureAtUtc or arrivalAtUtc.
         */
        @GET("directions")
        fun getDirections(
            @Query("fromLatitude") fromLatitude: Double,
            @Query("fromLongitude") fromLongitude: Double,
            @Query("toLatitude") toLatitude: Double,
            @Query("toLongitude") toLongitude: Double,
            @Query("departureAtUtc") departureAtUtc: Instant?,
            @Query("arrivalAtUtc") arrivalAtUtc: Instant?,
            @Query("otp") useOtp: Boolean
        ): Single<Result<List<RemoteDirections>>>

        @GET("stops")
        fun getBusStops(): Single<Result<GetBusStopsResponse>>

        /**
         * Non-string query values such as date are turned into text with toString, because the
         * Moshi converter factory supplies no string converter, so a LocalDate goes out in ISO
         * form yyyy-MM-dd.
         */
        @GET("vehicles")
        fun getVehicles(
            @Query("epochKey") epochKey: String,
            @Query("date") date: LocalDate
        ): Single<Result<GetVehiclesResponse>>

        @GET("vehicles/settings")
        fun getVehicleSettings(): Single<Result<GetVehicleSettingsResponse>>

        /**
         * Path values like vehicleId, stopId and deviceId are URL-encoded by Retrofit by default,
         * so spaces and reserved characters in an id do not alter the route.
         */
        @GET("vehicles/{vehicleId}/trip")
        fun getVehicleTrip(@Path("vehicleId") vehicleId: String): Single<Result<RemoteVehicleTrip>>

        @GET("stops/{stopId}/departures")
        fun getDepartures(@Path("stopId") stopId: String): Single<Result<GetDeparturesResponse>>

        /**
         * With Void as the response type Retrofit does not parse the body, and the wrapper methods
         * then replace the Success data with null.
         */
        @POST("devices/movements")
        fun postDeviceMovements(@Body parameter: DeviceMovementParameter): Single<Result<Void>>

        /**
         * The wrapper always sends the platform as the literal "Android", with the token and
         * device id supplied by the caller.
         */
        @POST("notification/register")
        fun postPushToken(@Body parameter: PushTokenParameter): Single<Result<Void>>

        @GET("notification/types")
        fun getPushSettings(
            @Query("deviceId") deviceId: String
        ): Single<Result<List<NotificationTypeModel>>>

        @POST("notification/types")
        fun postPushSettings(@Body parameter: PushSettingsParameter): Single<Result<Void>>

        @GET("buildings")
        fun getBuildings(): Single<Result<GetBuildingsResponse>>

        @GET("restaurants")
        fun getRestaurants(): Single<Result<GetRestaurantsResponse>>

        /**
         * attachDevice supplies only the email, and passes null as the first AttachDeviceParameter
         * argument on every call.
         */
        @POST("devices/attach")
        fun attachDevice(@Body params: AttachDeviceParameter): Single<Result<AttachDeviceResponse>>

        @POST("devices/verify")
        fun verifyDevice(@Body params: VerifyDeviceParameter): Single<Result<Void>>

        @GET("devices/{deviceId}/tickets")
        fun getTickets(@Path("deviceId") deviceId: String): Single<Result<UserTicketResponse>>

        @GET("public-transport/stops")
        fun getPublicTransportStops(): Single<Result<GetPublicTransportStopsResponse>>

        @GET("e-bikes/stations")
        fun getEBikeStations(): Single<Result<GetEBikeStationsResponse>>

        /**
         * Retrofit leaves out a header whose value is null, so X-App-Platform is sent only when
         * getAppVersionStatus is asked to simulate retirement.
         */
        @GET("app-version-status")
        fun getAppVersionStatus(
            @Header("X-App-Platform") simulateRetirementHeader: String?
        ): Single<Result<Void>>

        @GET("notifications")
        fun getNotifications(): Single<Result<List<RemoteNotification>>>

        @GET("line-map")
        fun getLineMap(): Single<Result<LineMapResponse>>
    }

    /**
     * Environment observer
     */
    init {
        // The subscription is never disposed and lives as long as the singleton. retrofit is
        // assigned before api because api is created from it, and getAppVersionStatus later reads
        // retrofit for its error-body converter. createAsync makes calls go through OkHttp's
        // enqueue, so subscribing to a returned Single does not block the subscribing thread.
        environmentManager.environmentObservable
            .subscribe { environment ->
                // Create retrofit for the environment's base url
                retrofit = Retrofit.Builder()
                    .client(okHttpClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                    .addConverterFactory(MoshiConverterFactory.create(moshi))
                    .baseUrl(environment.baseUrl)
                    .build()

                // Create API based on retrofit instance
                api = retrofit.create(Api::class.java)
            }
    }

    /**
     * Get directions based on coordinates.
     */
    fun getDirections(
        startLatitude: Double,
        startLongitude: Double,
        endLatitude: Double,
        endLongitude: Double,
        departureAtUtc: Instant?,
        arrivalAtUtc: Instant?,
        useOtp: Boolean
    ): Single<ApiResponse<List<RemoteDirections>>> {
        // api is read when this method runs, so the returned Single stays bound to the environment
        // current at that moment even if a new environment is emitted before anyone subscribes.
        return api.getDirections(
            startLatitude,
            startLongitude,
            endLatitude,
            endLongitude,
            departureAtUtc,
            arrivalAtUtc,
            useOtp
        ).transformResponse()
    }

    /**
     * Get bus stops.
     */
    fun getBusStops(): Single<ApiResponse<GetBusStopsResponse>> {
        return api.getBusStops()
            .transformResponse()
    }

    /**
     * Get vehicles (buses) in traffic.
     */
    fun getVehicles(
        epochKey: String,
        date: LocalDate = LocalDate.now()
    ): Single<ApiResponse<GetVehiclesResponse>> {
        // The default date is evaluated on each call in the device's default time zone, so a
        // request made just after local midnight asks for the new day.
        return api.getVehicles(epochKey, date)
            .transformResponse()
    }

    /**
     * Gets settings for how vehicles should reload and track movement.
     */
    fun getVehicleSettings(): Single<ApiResponse<GetVehicleSettingsResponse>> =
        api.getVehicleSettings()
            .transformResponse()

    /**
     * Get vehicle trip by vehicle id.
     */
    fun getTrip(vehicleId: String): Single<ApiResponse<RemoteVehicleTrip>> =
        api.getVehicleTrip(vehicleId)
            .transformResponse()

    /**
     * Get departures from stop.
     */
    fun getDepartures(stopId: String): Single<ApiResponse<GetDeparturesResponse>> {
        return api.getDepartures(stopId)
            .transformResponse()
    }

    /**
     * Post device movement path.
     */
    fun postDeviceMovement(deviceToken: String, path: List<AbsolutePathPoint>): Single<ApiResponse<Void?>> =
        api.postDeviceMovements(DeviceMovementParameter(deviceToken, path))
            .compose(ApiResponseTransformer())
            .map { apiResponse ->
                when (apiResponse) {
                    // Carry `null` data to map to ApiResponse<Void>
                    is ApiResponse.Success -> apiResponse.withData<Void?>(null)
                    is ApiResponse.Error -> apiResponse
                }
            }

    /**
     * Post push token.
     */
    fun postPushToken(
        pushToken: String,
        deviceId: String
    ): Single<ApiResponse<Void?>> =
        api.postPushToken(PushTokenParameter("Android", pushToken, deviceId))
            .compose(ApiResponseTransformer())
            .map { apiResponse ->
                when (apiResponse) {
                    // Carry `null` data to map to ApiResponse<Void>
                    is ApiResponse.Success -> apiResponse.withData<Void?>(null)
                    is ApiResponse.Error -> apiResponse
                }
            }

    /**
     * Gets push settings of device
     */
    fun getPushSettings(deviceId: String) =
        api.getPushSettings(deviceId)
            .transformResponse()

    /**
     * Post push settings.
     */
    fun postPushSettings(deviceId: String, settings: List<NotificationTypeModel>): Single<ApiResponse<Void?>> =
        api.postPushSettings(PushSettingsParameter(deviceId, settings))
            .compose(ApiResponseTransformer())
            .map { apiResponse ->
                when (apiResponse) {
                    // Carry `null` data to map to ApiResponse<Void>
                    is ApiResponse.Success -> apiResponse.withData<Void?>(null)
                    is ApiResponse.Error -> apiResponse
                }
            }

    /**
     * Gets buildings
     */
    fun getBuildings() =
        api.getBuildings().transformResponse()

    /**
     * Get restaurants
     */
    fun getRestaurants() =
        api.getRestaurants().transformResponse()

    /**
     * Attach device
     */
    fun attachDevice(email: String) =
        api.attachDevice(AttachDeviceParameter(
            null,
            email
        )).transformResponse()

    /**
     * Verify device
     */
    fun verifyDevice(deviceId: String, verificationCode: String): Single<ApiResponse<Void?>> =
        api.verifyDevice(VerifyDeviceParameter(
            deviceId = deviceId,
            verificationCode = verificationCode
        ))
            .compose(ApiResponseTransformer())
            .map { apiResponse ->
                when (apiResponse) {
                    // Carry `null` data to map to ApiResponse<Void>
                    is ApiResponse.Success -> apiResponse.withData<Void?>(null)
                    is ApiResponse.Error -> apiResponse
                }
            }

    /**
     * Get tickets of device
     */
    fun getTickets(deviceId: String) =
            api.getTickets(deviceId).transformResponse()

    /**
     * Get public transport stops
     */
    fun getPublicTransportBusStops() =
        api.getPublicTransportStops().transformResponse()

    /**
     * Get e-bike stations
     */
    fun getEBikeStations() =
        api.getEBikeStations().transformResponse()

    /**
     * Gets whether the version of the app has been retired or not. Requests a simulated App
     * Retirement if simulate retirement is set to true.
     */
    fun getAppVersionStatus(simulateRetirement: Boolean) =
        api.getAppVersionStatus(if (simulateRetirement) "AppRetired" else null)
            .compose(ApiResponseTransformer {
                // For HTTP 410 the error body is decoded into AppRetirementBody with the Moshi
                // converter of the current retrofit, with an empty annotation array because none
                // apply. Both non-null assertions require the 410 response to carry a body that
                // decodes to a non-null value.
                if (it.code() == 410) {
                    // Keeping code and message next to the parsed body lets callers tell a retired
                    // app from other failures by exception type while still reading the status.
                    AppRetiredException(
                        it.code(),
                            it.message(),
                            retrofit.responseBodyConverter<AppRetirementBody>(
                                AppRetirementBody::class.java,
                                arrayOf()
                            ).convert(it.errorBody()!!)!!
                    )
                } else {
                    // Any other failing status, such as a 404 or 500, becomes a plain ApiException
                    // with only code and message, and no body is read.
                    ApiException(it.code(), it.message())
                }
            })
            .map { apiResponse ->
                when (apiResponse) {
                    is ApiResponse.Success -> apiResponse.withData<Void?>(null)
                    is ApiResponse.Error -> apiResponse
                }
            }

    /**
     * Gets all notifications which should be shown to the user.
     */
    fun getNotifications() =
        api.getNotifications().transformResponse()

    /**
     * Gets the device-based line map.
     */
    fun getLineMap() =
        api.getLineMap().transformResponse()
}
