package com.melsanor.apputils.network.api

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import retrofit2.Response
import retrofit2.adapter.rxjava2.Result
import java.io.IOException

/**
 * Maps a [Result] into an [ApiResponse].
 *
 * @param errorResponseConverter A function used to convert an error [Response] into an [ApiException]. By default, it just creates a new [ApiException] with the
 * same status code/message.
 */
class ApiResponseTransformer<T>(
        val errorResponseConverter: (Response<*>) -> ApiException = { response -> ApiException(response.code(), response.message()) }
) : SingleTransformer<Result<T>, ApiResponse<T>> {
    
    override fun apply(upstream: Single<Result<T>>): SingleSource<ApiResponse<T>> {
        return upstream.map { result ->
            val response = result.response()
            // A null response or isError means no HTTP reply arrived at all.
            if (response != null && !result.isError) {
                // Response
                when {
                    // Success
                    // An empty body gives null data, which T admits (Success.isEmpty).
                    response.isSuccessful -> ApiResponse.Success(response.code(), response.message(), response.body() as T)
                    
                    // Error
                    else -> ApiResponse.Error(errorResponseConverter(response))
                }
            }
            else {
                // Error
                val e = result.error()
                // Only an IOException becomes a network Error. Any other throwable is rethrown, so
                // the Single fails with onError instead of emitting an ApiResponse.
                when (e) {
                    // Network error
                    is IOException -> ApiResponse.Error.createForNetworkError(e)
                    
                    // Other
                    else -> throw e!!
                }
            }
        }
    }
}
