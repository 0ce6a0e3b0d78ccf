/*
 * Records one HTTP call as plain data: a snapshot of the OkHttp request, either a response
 * snapshot or an error message, and three timestamps. The secondary constructors copy fields out
 * of OkHttp's request and response objects, and bodies are not kept, only their content types.
 */
package com.melsanor.apputils.network

import java.util.Date

import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request as OkHttpRequest
import okhttp3.Response as OkHttpResponse

/**
 * requestCompleteAt defaults to the moment this object is built, so building it when the call ends
 * sets the end point of totalDuration; receivedResponseAt may stay null.
 */
data class LoggedHttpCall(
    val id: String,
    val request: LoggedHttpCall.Request,
    val response: LoggedHttpCall.Response,
    val sentRequestAt: Date,
    val receivedResponseAt: Date? = null,
    val requestCompleteAt: Date = Date()
) {
    data class Request(
        val method: String,
        val url: HttpUrl,
        val headers: Headers,
        val contentType: MediaType?
    ) {
        constructor(request: OkHttpRequest) : this(
            method = request.method(),
            url = request.url(),
            headers = request.headers(),
            contentType = request.body()?.contentType())
    }

    sealed class Response {
        data class Success(
            val protocol: Protocol,
            val status: Int,
            val message: String?,
            val headers: Headers,
            val source: ResponseSource,
            val contentType: MediaType?
        ) : Response() {
            constructor(response: OkHttpResponse) : this(
                protocol = response.protocol(),
                status = response.code(),
                message = response.message(),
                headers = response.headers(),
                source = when (response.cacheResponse()) {
                    // Only a null cacheResponse counts as NETWORK; any cached response, even one
                    // the server revalidated, counts as CACHE.
                    null -> LoggedHttpCall.ResponseSource.NETWORK
                    else -> LoggedHttpCall.ResponseSource.CACHE
                },
                contentType = response.body()?.contentType())
        }

        data class Error(
            val message: String?
        ) : Response()
    }

    enum class ResponseSource {
        NETWORK,
        CACHE
    }

    /**
     * Milliseconds from sending the request until the call completed.
     */
    val totalDuration
        get() = requestCompleteAt.time - sentRequestAt.time
}
