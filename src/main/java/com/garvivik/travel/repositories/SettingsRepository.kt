/*
 * Fetches the line map through the API service and unwraps a success response into its data. An
 * error response is rethrown so the Single fails, and results are observed on the main thread.
 * Nothing is cached, so each call builds a new request chain.
 */
package com.garvivik.travel.repositories

import com.melsanor.apputils.rxjava.util.EnsureMainThreadScheduler
import com.melsanor.apputils.network.api.ApiResponse
import com.garvivik.travel.network.ApiService
import com.garvivik.travel.network.data.LineMapResponse
import com.garvivik.travel.util.FragmentScope
import io.reactivex.Single
import javax.inject.Inject

@FragmentScope
class SettingsRepository @Inject constructor(private val apiService: ApiService) {

    fun getLineMap(): Single<LineMapResponse> {
        return apiService.getLineMap()
                .map {
                    when (it) {
                        is ApiResponse.Success -> it.data
                        is ApiResponse.Error -> throw it.error
                    }
                }
                .observeOn(EnsureMainThreadScheduler)
    }

}
