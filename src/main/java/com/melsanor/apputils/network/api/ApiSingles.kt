@file:JvmName("ApiSingles")

package com.melsanor.apputils.network.api

import io.reactivex.Single
import retrofit2.adapter.rxjava2.Result

/**
 * At this point we convert the results from the Retrofit2 Call objects into usable ApiResponse<T> objects.
 * We need this conversion to get access to the statusCodes from the server, as well as the statusMessage.
 */
fun <U, D> Single<Result<U>>.wrapApiResponse(
        transformer: ApiResponseTransformer<U>,
        valueMapper: (U) -> D
): Single<ApiResponse<D?>> {
    // valueMapper runs only on non-null data. An empty success keeps null data, and errors pass
    // through unmapped.
    return compose(transformer)
            .mapResult { it.data?.let(valueMapper) }
}

/**
 * Maps the data of a successful response; errors are passed on unchanged.
 */
inline fun <T, R> Single<ApiResponse<T>>.mapResult(crossinline mapper: (ApiResponse.Success<T>) -> R): Single<ApiResponse<R>> {
    // This runs inside Single.map, so an exception thrown by the mapper fails the Single.
    return map { response ->
        response.map(mapper)
    }
}

fun <UT, U : List<UT>, D> Single<Result<U>>.wrapApiResponseOfList(
        transformer: ApiResponseTransformer<U>,
        valueMapper: (UT) -> D
): Single<ApiResponse<List<D>?>> {
    return compose(transformer)
            .mapResult { it.data?.map(valueMapper) }
}

/**
 * If the result is empty (but with a successful status code), default to an empty list
 */
fun <T> Single<ApiResponse<List<T>>>.emptyResultToList(): Single<ApiResponse<List<T>>> {
    return mapResult { it.data ?: emptyList() }
}

/**
 * Helper function to easily create an error from an empty result
 */
fun <T> Single<ApiResponse<T>>.emptyResultToError(errorCreator: (ApiResponse.Success<T>) -> Throwable): Single<ApiResponse<T>> {
    return mapResult {
        // The thrown error fails the Single rather than producing an ApiResponse.Error.
        it.data ?: throw errorCreator(it)
    }
}

/**
 * If the result is empty (but with a successful status code), default to the created value
 */
fun <T> Single<ApiResponse<T>>.emptyResultToDefault(defaultValueCreator: (ApiResponse.Success<T>) -> T): Single<ApiResponse<T>> {
    return mapResult { it.data ?: defaultValueCreator(it) }
}
