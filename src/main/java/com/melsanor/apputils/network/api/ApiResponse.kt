/*
 * Models an API call outcome as either a Success carrying a 2xx status and data, or an Error
 * carrying a non-2xx status and a Throwable, and each init block rejects the other range. map
 * transforms only successes and passes errors through unchanged, which works because Error is
 * ApiResponse<Nothing>. Network failures use status -1, which isNetworkError checks.
 */
package com.melsanor.apputils.network.api

/**
 * A class that represents both success responses, and all kinds of (HTTP/connection) error responses.
 * The generic <T> parameter represents the type of the response.data.
 */
sealed class ApiResponse<out T> {
    abstract val statusCode: Int
    abstract val statusMessage: String
    
    /**
     * The mapper receives the whole Success, and its result becomes the new data through withData,
     * keeping the status code and message.
     */
    inline fun <R> map(mapper: (Success<T>) -> R): ApiResponse<R> = when (this) {
        is ApiResponse.Success -> withData(mapper(this))
        is ApiResponse.Error -> this
    }
    
    /**
     * A successful response.
     */
    data class Success<out T>(
            override val statusCode: Int,
            override val statusMessage: String,
            val data: T
    ) : ApiResponse<T>() {
        init {
            require(statusCode in 200..299) {
                "Cannot create a failed Success"
            }
        }
        
        val isEmpty get() = (data == null)
        
        fun <R> withData(data: R): Success<R> {
            @Suppress("UNCHECKED_CAST")
            return when {
                // When both the old and the new data are null, the existing instance is reused by
                // cast, since its null data fits any R.
                this.data == null && data == null -> this as Success<R>
                else -> Success(statusCode, statusMessage, data)
            }
        }
    }
    
    /**
     * An error response.
     */
    data class Error(
            override val statusCode: Int,
            override val statusMessage: String,
            val error: Throwable
    ) : ApiResponse<Nothing>() {
        init {
            require(statusCode !in 200..299) {
                "Cannot create a successful Error"
            }
        }
        
        constructor(error: ApiException) : this(error.statusCode, error.statusMessage, error)
        
        val isNetworkError get() = (statusCode == -1)
        
        companion object {
            @JvmStatic
            fun <T> createForNetworkError(error: Throwable): ApiResponse<T> {
                // -1 lies outside 200..299, so it passes the init check, and a null message
                // becomes "Unknown Error".
                return Error(-1, error.message ?: "Unknown Error", error)
            }
        }
    }
}
