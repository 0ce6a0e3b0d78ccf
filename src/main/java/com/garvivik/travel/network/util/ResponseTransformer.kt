package com.garvivik.travel.network.util

import com.melsanor.apputils.network.api.ApiResponse
import com.melsanor.apputils.network.api.ApiResponseTransformer

import io.reactivex.Single

import java.io.IOException

import retrofit2.adapter.rxjava2.Result

private val transformer = ApiResponseTransformer<Any?>()
/**
 * One transformer instance is reused for every T through an unchecked cast.
 */
fun <T> apiResponseTransformer() = transformer as ApiResponseTransformer<T>

/**
 * Transforms a Retrofit Result into an ApiResponse, turning a successful response without data
 * into an IOException.
 */
fun <U> Single<Result<U>>.transformResponse() =
  this.compose(apiResponseTransformer<U>())
    .map {
      when (it) {
        is ApiResponse.Success -> it.withData(it.data)
        is ApiResponse.Error -> it
      }
    }
    .emptyResultToIOException()

/**
 * Fails with an IOException when a successful response carries no data.
 */
fun <T> Single<ApiResponse<T>>.emptyResultToIOException() =
  this.map {
    // Throwing inside map makes the Single fail with the IOException; errors pass through
    // unchanged.
    when (it) {
      is ApiResponse.Success -> { it.withData(it.data ?: throw IOException("Empty response")) }
      is ApiResponse.Error -> it
    }
  }
