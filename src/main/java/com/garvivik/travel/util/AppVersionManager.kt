/*
 * Checks whether the running app or its version has been retired. The server's answer becomes a
 * Maybe that is empty when the call succeeds and holds an AppRetirement built from a 410 error
 * body. Any other failure ends the Maybe in an error.
 */
package com.garvivik.travel.util

import com.melsanor.apputils.rxjava.util.EnsureMainThreadScheduler
import com.melsanor.apputils.rxjava.util.ExponentialBackoff
import com.melsanor.apputils.rxjava.util.retry
import com.melsanor.apputils.network.api.ApiResponse
import com.garvivik.travel.network.ApiService
import com.garvivik.travel.network.data.AppRetiredException
import com.garvivik.travel.prefs.ScaniaTravelPreferences

import io.reactivex.Maybe

import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppVersionManager @Inject constructor(
    private val apiService: ApiService,
    preferences: ScaniaTravelPreferences
) {

    /**
     * Built on first access and cached, so all subscribers of this instance share one request.
     * Because cache() also replays errors, a failed check is not retried by subscribing again.
     */
    val appVersionStatus: Maybe<AppRetirement> by lazy {
        apiService.getAppVersionStatus(preferences.isSimulateAppRetirementEnabled)
            .retry(backoff = ExponentialBackoff(3, TimeUnit.SECONDS))
            .flatMapMaybe { response ->
                when (response) {
                    is ApiResponse.Success -> Maybe.empty()
                    is ApiResponse.Error -> {
                        // Only status 410 maps to a value; any other error status is rethrown so
                        // subscribers get that error instead of an empty result.
                        when (response.statusCode) {
                            // 410 Gone: this app or app version has been retired
                            410 -> {
                                // valueOf needs the body's status to equal an enum name exactly,
                                // such as "AppRetired"; any other text throws
                                // IllegalArgumentException and fails the stream.
                                val version = (response.error as AppRetiredException)
                                    .errorBody
                                    .let { body ->
                                        AppRetirement(
                                            title = body.title,
                                            message = body.message,
                                            status = AppRetirementStatus.valueOf(body.status)
                                        )
                                    }
                                Maybe.just(version)

                            }
                            else -> throw response.error
                        }
                    }
                }
            }
            .observeOn(EnsureMainThreadScheduler)
            .cache()
    }
}
