package com.melsanor.apputils.network

import android.util.Base64
import android.util.JsonReader
import android.util.JsonToken
import android.util.JsonWriter
import com.melsanor.apputils.common.concurrent.ensureNotMainThread
import com.melsanor.apputils.common.io.Files
import java.io.File
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Comparator
import java.util.Date
import java.util.Locale
import java.util.PriorityQueue
import java.util.TimeZone
import kotlin.random.Random
import kotlin.text.Charsets
import okhttp3.Cookie
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okio.Buffer
import okio.BufferedSink
import okio.BufferedSource
import okio.buffer
import okio.sink
import okio.source

/**
 * An interceptor which logs outgoing requests and their responses to disk.
 *
 * Recent calls can be obtained with [getRecentCalls], and all of them can be written as an
 * HTTP Archive with [writeHarArchive].
 */
@Suppress("MemberVisibilityCanBePrivate")
class CallLoggingInterceptor(
        /**
         * A directory where cached calls are temporarily stored.
         *
         * USE A DEDICATED DIRECTORY! All files in this directory may be deleted.
         */
        private val cacheDirectory: File,

        /**
         * A human-readable name for the log consumer and producer. This value is shown in the
         * HTTP Archive written by [writeHarArchive] and can be used to identify e.g. if the logged
         * calls are produced by the current or a previous app version.
         *
         * Example: `"MyApplicationName"`
         */
        private val creatorName: String,

        /**
         * A human-readable version name for the log consumer and producer. This value is shown in
         * the HTTP Archive written by [writeHarArchive] and can be used to identify e.g. if the
         * logged calls are produced by the current or a previous app version.
         *
         * Example: `"1.2.3"`
         */
        private val creatorVersion: String,

        /**
         * A function which decides if the request should be captured.
         *
         * The default behavior is to capture all requests.
         */
        private val shouldIntercept: (Request) -> Boolean = { true },

        /**
         * The maximum number of recent calls to store on disk.
         *
         * Increasing this value will increase the maximum disk space consumed by the logger. The
         * exact amount dependends on the size of each request/response.
         *
         * The default values is `500`.
         */
        private val maxCallCount: Int = 500,

        /**
         * The maximum age of a recent call in seconds.
         *
         * Increasing this value will increase the maximum disk space consumed by the logger. The
         * exact amount dependends on the size of each request/response.
         *
         * The default values is `1800` (30 minutes).
         */
        private val maxCallAgeSeconds: Long = 30 * 60L,

        /**
         * A callback which lets users omit or modify information sent in the request data, or even
         * the entire request. The default behavior is to include the entire request.
         *
         * You may want to use this to omit sensitive data such as credentials.
         */
        private val requestScrubber: (
                call: LoggedHttpCall,
                source: BufferedSource
        ) -> ByteArray = { _, body ->
            body.readByteArray()
        },

        /**
         * A callback which lets users omit or modify information sent in the response data, or even
         * the entire response. The default behavior is to include the entire response.
         *
         * You may want to use this to omit sensitive data such as credentials, or to save storage
         * space by omitting content like images.
         */
        private val responseScrubber: (
                call: LoggedHttpCall,
                source: BufferedSource
        ) -> ByteArray = { _, body ->
            body.readByteArray()
        }
) : Interceptor {
    companion object {
        /**
         * HAR uses -1 for sizes and statuses that are not available.
         */
        private const val UNKNOWN = -1

        /**
         * The pattern is ISO 8601 with milliseconds. In UTC the `XXX` offset renders as "Z".
         */
        private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ENGLISH)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }

        private fun Date.format(): String = synchronized(DATE_FORMAT) { DATE_FORMAT.format(this) }

        /**
         * Returns a copy of the JSON in `source` where any `keys` with values will have its value
         * replaced by the output of `replacer`.
         *
         * @param source the JSON to copy.
         * @param keys the keys to replace values for.
         * @param replacer the function which returns the replacement values.
         * @return a copy of the JSON with the `keys` values replaced by the output of `replacer`
         */
        @JvmStatic
        fun scrubJson(
                source: BufferedSource,
                keys: Set<String>,
                replacer: (key: String) -> String = { "******" }
        ): ByteArray = JsonReader(InputStreamReader(source.inputStream())).use { reader ->
            Buffer().let { buffer ->
                JsonWriter(OutputStreamWriter(buffer.outputStream())).use { writer ->
                    loop@ while (true) {
                        // Each pass copies exactly one token from reader to writer, keeping the
                        // original structure and order.
                        when (requireNotNull(reader.peek())) {
                            JsonToken.BEGIN_ARRAY -> {
                                reader.beginArray()
                                writer.beginArray()
                            }
                            JsonToken.NAME -> {
                                val name = reader.nextName()
                                writer.name(name)
                                // The name is always copied. A non-null value under a listed key
                                // is replaced whole, even a nested object or array, because
                                // `skipValue` skips the full subtree. A null value stays null and
                                // is copied on the next pass.
                                if (name in keys && reader.peek() != JsonToken.NULL) {
                                    writer.value(replacer(name))
                                    reader.skipValue()
                                }
                            }
                            JsonToken.BEGIN_OBJECT -> {
                                reader.beginObject()
                                writer.beginObject()
                            }
                            JsonToken.END_ARRAY -> {
                                reader.endArray()
                                writer.endArray()
                            }
                            JsonToken.END_OBJECT -> {
                                reader.endObject()
                                writer.endObject()
                            }
                            JsonToken.BOOLEAN -> writer.value(reader.nextBoolean())
                            // Numbers are read as text to pick the writer type: "3" is written as
                            // a Long, "3.5" as a Double.
                            JsonToken.NUMBER -> {
                                val value = reader.nextString()
                                if (value.contains(".")) {
                                    writer.value(value.toDouble())
                                } else {
                                    val longValue = value.toLongOrNull()
                                    if (longValue != null) {
                                        writer.value(longValue)
                                    } else {
                                        writer.value(value.toDouble())
                                    }
                                }
                            }
                            JsonToken.STRING -> writer.value(reader.nextString())
                            JsonToken.NULL -> {
                                reader.nextNull()
                                writer.nullValue()
                            }
                            // The copy ends here. Any other token is ignored and the loop peeks
                            // again.
                            JsonToken.END_DOCUMENT -> break@loop
                            else -> Unit
                        }
                    }
                }
                // This runs after `use` has closed the writer, which flushes `OutputStreamWriter`
                // into `buffer`. Reading earlier could return truncated JSON.
                buffer.readByteArray()
            }
        }

        /**
         * Returns a copy of the JSON in `source` where any `keys` with values will have its value
         * replaced by the output of `replacer`.
         *
         * @param source the JSON to copy.
         * @param keys the keys to replace values for.
         * @param replacer the function which returns the replacement values.
         * @return a copy of the JSON with the `keys` values replaced by the output of `replacer`
         */
        @JvmStatic
        fun scrubJson(
                source: BufferedSource,
                keys: Array<String>,
                replacer: (key: String) -> String = { "******" }
        ): ByteArray = scrubJson(source, keys.toSet(), replacer)

        // Wraps `block` in a JSON object, which is closed even if `block` fails
        private inline fun <T> JsonWriter.writeObject(block: JsonWriter.() -> T): T {
            beginObject()
            try {
                return block()
            } finally {
                // Closing in `finally` keeps the object balanced even if `block` throws.
                // `writeArray` below has no such guarantee.
                endObject()
            }
        }

        // Wraps `block` in a JSON array
        private inline fun <T> JsonWriter.writeArray(block: JsonWriter.() -> T): T {
            beginArray()
            val result = block()
            endArray()
            return result
        }
    }

    // The oldest sent request is at the head. The capacity is one above the limit because
    // `logCall` adds before trimming, so the size briefly reaches `maxCallCount + 1`.
    private val recentCallQueue = PriorityQueue<LoggedHttpCall>(maxCallCount + 1,
            Comparator { o1, o2 -> o1.sentRequestAt.compareTo(o2.sentRequestAt) })

    private val lock = Any()

    @Volatile
    private var isInitialized = false

    init {
        require(maxCallCount > 0) { "maxCallCount must be > 0" }
        require(maxCallAgeSeconds > 0) { "maxCallAgeSeconds must be > 0" }
    }

    // Clears the cache directory once, before the first call is logged
    private fun initialize() {
        // This is double-checked locking. `isInitialized` is volatile so the fast path sees the
        // write made inside the lock.
        if (isInitialized) {
            return
        }

        synchronized(lock) {
            if (!isInitialized) {
                // The queue lives only in memory, so files left by an earlier run can never be
                // matched to a call. The whole directory is wiped before the first call.
                cacheDirectory.deleteRecursively()
                cacheDirectory.mkdirs()
                isInitialized = true
            }
        }
    }

    // The id is 32 hex characters from two random longs and names the `.req` and `.resp` files of
    // one call.
    private fun generateRandomId() = "%016x%016x".format(Random.nextLong(), Random.nextLong())

    private fun responseFile(id: String) = cacheDirectory.resolve("$id.resp")

    private fun requestFile(id: String) = cacheDirectory.resolve("$id.req")

    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        initialize()

        // `initialize()` runs even for skipped requests, so the directory is cleared on the first
        // call of any kind.
        val isAllowed = shouldIntercept(chain.request())
        if (!isAllowed) {
            return chain.proceed(chain.request())
        }

        val id = generateRandomId()

        val originalRequest = chain.request()
        // Only requests that have a body are rebuilt. The body is wrapped with the request file
        // for this id; bodyless requests pass through unchanged.
        val requestToProceed = originalRequest.body()?.let { body ->
            MirroredRequestBody(
                    delegate = body,
                    mirror = requestFile(id))
        }?.let { body ->
            originalRequest.newBuilder()
                    .method(originalRequest.method(), body)
                    .build()
        } ?: originalRequest

        // This timestamp is only used if `proceed` throws. Successful calls take their times from
        // the response.
        val requestAt = Date()
        val response = try {
            chain.proceed(requestToProceed)
        } catch (error: Exception) {
            logFailedCall(
                    id = id,
                    request = requestToProceed,
                    requestAt = requestAt,
                    error = error)
            throw error
        }

        // Log any prior responses (due to redirects etc.)
        var prior = response.priorResponse()
        while (prior != null) {
            logSuccessfulCall(
                    id = generateRandomId(),
                    response = prior)
            prior = prior.priorResponse()
        }

        // A response with a body is logged only when that body is closed, through `onClose`, so a
        // caller that never closes it leaves no entry. A response without a body is logged at
        // once.
        return response.body()?.let { body ->
            response.newBuilder()
                    .body(MirroredResponseBody(
                            delegate = body,
                            mirror = responseFile(id),
                            callback = {
                                logSuccessfulCall(
                                        id = id,
                                        response = response)
                            }))
                    .build()
        } ?: response.also {
            logSuccessfulCall(
                    id = id,
                    response = response)
        }
    }

    private fun logFailedCall(
        id: String,
        request: Request,
        requestAt: Date,
        error: Exception
    ) {
        logCall(LoggedHttpCall(
                id = id,
                request = LoggedHttpCall.Request(
                        request = request),
                response = LoggedHttpCall.Response.Error(
                        message = error.message),
                sentRequestAt = requestAt))
    }

    private fun logSuccessfulCall(
        id: String,
        response: okhttp3.Response
    ) {
        logCall(LoggedHttpCall(
                id = id,
                request = LoggedHttpCall.Request(
                        request = response.request()),
                response = LoggedHttpCall.Response.Success(
                        response = response),
                sentRequestAt = Date(response.sentRequestAtMillis()),
                receivedResponseAt = Date(response.receivedResponseAtMillis()),
                requestCompleteAt = when (response.cacheResponse()) {
                    // For a network response, completion is "now", which is when the body is
                    // closed or the bodyless response is logged. A cache hit uses its receive time
                    // instead.
                    null -> Date()
                    else -> Date(response.receivedResponseAtMillis())
                }))
    }

    private fun logCall(call: LoggedHttpCall) {
        // The cutoff is in milliseconds, e.g. the default 1800 s gives now minus 1,800,000 ms. It
        // is compared with `requestCompleteAt`, not `sentRequestAt`.
        val minimumAllowedSentRequestAt = System.currentTimeMillis() - 1000 * maxCallAgeSeconds

        synchronized(lock) {
            recentCallQueue.add(call)

            // The queue is ordered by `sentRequestAt`, so only the head is checked for age.
            // Eviction stops at the first head entry that is recent enough, even if later entries
            // are older by completion time.
            while (recentCallQueue.size > maxCallCount ||
                    recentCallQueue.peek()?.let {
                        it.requestCompleteAt.time < minimumAllowedSentRequestAt
                    } == true) {
                // `poll()` is non-null here: the loop only runs when the size exceeds
                // `maxCallCount` (at least 1) or `peek()` found an entry. Both body files go with
                // the entry.
                recentCallQueue.poll().id.let { id ->
                    Files.deleteFile(requestFile(id))
                    Files.deleteFile(responseFile(id))
                }
            }
        }
    }

    /**
     * Gets a list of recent network calls.
     *
     * The returned list contains metadata about the calls, but *not* request/response bodies.
     * Bodies are fetched separately using [getRequestBody] or [getResponseBody].
     */
    fun getRecentCalls(): List<LoggedHttpCall> {
        ensureNotMainThread()
        return synchronized(lock) {
            // This returns a snapshot copy, so later evictions don't change it. `PriorityQueue`
            // iteration order is not sorted, so the list and the HAR entries are not guaranteed to
            // be in time order.
            recentCallQueue.toList()
        }
    }

    /**
     * Gets the request body for a cached network call.
     *
     * @param call An instance obtained from [getRecentCalls]. If this refers to a call
     * which has been removed, no data will be returned.
     *
     * @return null if there is no request body.
     */
    fun getRequestBody(
            call: LoggedHttpCall
    ): ByteArray? {
        ensureNotMainThread()
        return synchronized(lock) {
            // The file is read under the lock so eviction in `logCall` cannot delete it mid-read.
            // The result is null when the call had no body or was evicted.
            requestFile(call.id).takeIf(File::exists)?.readBytes()
        }
    }

    /**
     * Gets the response body for a cached network call.
     *
     * @param call An instance obtained from [getRecentCalls]. If this refers to a call
     * which has been removed, no data will be returned.
     *
     * @return null if there is no response body.
     */
    fun getResponseBody(
            call: LoggedHttpCall
    ): ByteArray? {
        ensureNotMainThread()
        return synchronized(lock) {
            responseFile(call.id).takeIf(File::exists)?.readBytes()
        }
    }

    /**
     * Write logged calls as an HTTP Archive (.har) to `sink`.
     */
    fun writeHarArchive(
            sink: BufferedSink
    ) {
        // The sink is not closed here; it stays owned by the caller.
        writeHarArchive(sink.outputStream())
    }

    /**
     * Write logged calls as an HTTP Archive (.har) to `file`.
     */
    fun writeHarArchive(
            file: File
    ) {
        // `use` closes the file sink after writing. The `OutputStream` overload only flushes.
        file.sink().buffer().use(::writeHarArchive)
    }

    /**
     * Write logged calls as an HTTP Archive (.har) to `outputStream`.
     */
    fun writeHarArchive(
            outputStream: OutputStream
    ) {
        ensureNotMainThread()
        // The archive is always encoded as UTF-8, whatever the platform default is.
        val jsonWriter = JsonWriter(OutputStreamWriter(outputStream, Charsets.UTF_8))

        jsonWriter.writeObject {
            // Root
            name("log").writeObject {
                // This is the HAR format version, not the app version.
                name("version").value("1.2")

                // Creator
                name("creator").writeObject {
                    name("name").value(creatorName)
                    name("version").value(creatorVersion)
                }

                // Entries
                name("entries").writeArray {
                    getRecentCalls().forEach { call ->
                        writeObject {
                            name("startedDateTime").value(call.sentRequestAt.format())
                            name("time").value(call.totalDuration)

                            name("request").writeRequest(call)

                            name("response").writeResponse(call)

                            // "cache" is written even if it's empty
                            name("cache").writeObject { }

                            // "timings" is written even if it's empty
                            name("timings").writeObject { }
                        }
                    }
                }
            }
        }

        // This flushes without closing, so the caller's stream stays open.
        jsonWriter.flush()
    }

    private fun JsonWriter.writeRequest(
            call: LoggedHttpCall
    ) {
        val request = call.request

        writeObject {
            name("method").value(request.method)
            name("url").value(request.url.toString())
            // OkHttp protocols print in lower case, e.g. "http/1.1"; HAR expects "HTTP/1.1".
            // Failed calls have no protocol, so HTTP/1.1 is assumed.
            name("httpVersion").value(
                    ((call.response as? LoggedHttpCall.Response.Success)?.protocol
                            ?: Protocol.HTTP_1_1)
                            .toString()
                            .toUpperCase())

            // Cookies
            name("cookies").writeArray {
                // The Cookie header is split on "; ", and each part at its first "=" only: "a=1;
                // b=x=y" gives ("a","1") and ("b","x=y").
                request.headers.values("Cookie").asSequence()
                        .flatMap { it.splitToSequence("; ").iterator().asSequence() }
                        .map {
                            it.split("=", limit = 2).let { parts -> parts[0] to parts.getOrElse(1) { "" } }
                        }
                        .forEach { (cookieName, cookieValue) ->
                            writeObject {
                                name("name").value(cookieName)
                                name("value").value(cookieValue)
                            }
                        }
            }

            // Headers
            name("headers").writeArray {
                repeat(request.headers.size()) {
                    writeObject {
                        name("name").value(request.headers.name(it) ?: "")
                        name("value").value(request.headers.value(it) ?: "")
                    }
                }
                // Add Content-Type unless already set
                if (request.headers.get("Content-Type") == null
                        && request.contentType != null) {
                    writeObject {
                        name("name").value("Content-Type")
                        name("value").value(request.contentType.toString())
                    }
                }
            }

            // Query string
            name("queryString").writeArray {
                repeat(request.url.querySize()) {
                    writeObject {
                        name("name").value(request.url.queryParameterName(it) ?: "")
                        name("value").value(request.url.queryParameterValue(it) ?: "")
                    }
                }
            }

            // The scrubber runs at export time on the stored bytes, and again on every export. It
            // is run under the lock for the same reason as `getRequestBody`.
            val requestBody = synchronized(lock) {
                requestFile(call.id).takeIf(File::exists)?.source()?.buffer()?.use {
                    requestScrubber(call, it)
                }
            }

            // Post data (source might be null)
            name("postData").writeObject {
                name("mimeType").value(request.contentType?.toString())
                if (requestBody != null) {
                    name("text")
                    value(String(requestBody, Charsets.UTF_8))
                }
            }

            // Header size (unknown)
            name("headersSize").value(UNKNOWN)

            // Body size
            name("bodySize").value(requestBody?.size ?: UNKNOWN)
        }
    }


    private fun JsonWriter.writeResponse(
            call: LoggedHttpCall
    ) {
        val response = call.response

        writeObject {
            when (response) {
                is LoggedHttpCall.Response.Error -> {
                    // Charles status
                    name("_charlesStatus").value("EXCEPTION")

                    // Status
                    name("status").value(UNKNOWN)

                    // Status text
                    name("statusText").value("Failed")

                    // Version
                    name("httpVersion").value(Protocol.HTTP_1_1.toString().toUpperCase())

                    // Cookies
                    name("cookies").writeArray {
                        // Empty array
                    }

                    // Headers
                    name("headers").writeArray {
                        // Empty array
                    }

                    // Content
                    name("content").writeObject {
                        name("size").value(0L)
                        name("mimeType").value("application/octet-stream")
                    }

                    // Redirect URL
                    name("redirectURL").value("")

                    // Header size (unknown)
                    name("headersSize").value(UNKNOWN)

                    // Body size
                    name("bodySize").value(UNKNOWN)

                    // The exception message is only written when there is one.
                    response.message?.let { name("comment").value(it) }
                }
                is LoggedHttpCall.Response.Success -> {
                    // Charles status
                    name("_charlesStatus").value("COMPLETE")

                    // Status
                    name("status").value(response.status)

                    // Status text
                    name("statusText").value(response.message)

                    // Version
                    name("httpVersion").value(response.protocol.toString().toUpperCase())

                    // Cookies
                    name("cookies").writeArray {
                        response.headers.values("Set-Cookie").asSequence()
                                .map {
                                    // Each Set-Cookie is parsed against the request URL, so
                                    // missing domain and path fall back to it. Unparseable headers
                                    // give null and are dropped.
                                    Cookie.parse(call.request.url, it)
                                }
                                .filterNotNull()
                                .forEach { cookie ->
                                    writeObject {
                                        name("name").value(cookie.name())
                                        name("value").value(cookie.value())
                                        name("path").value(cookie.path())
                                        name("domain").value(cookie.domain())
                                        // Cookies without an expiry date have the maximum date
                                        // and are written without "expires"
                                        name("expires").value(cookie.expiresAt()
                                                .takeIf { it != 253402300799999L }
                                                ?.let { Date(it).format() })
                                        name("httpOnly").value(cookie.httpOnly())
                                        name("secure").value(cookie.secure())
                                    }
                                }
                    }

                    // Headers
                    name("headers").writeArray {
                        repeat(response.headers.size()) {
                            writeObject {
                                name("name").value(response.headers.name(it) ?: "")
                                name("value").value(response.headers.value(it) ?: "")
                            }
                        }
                    }

                    val responseBody = synchronized(lock) {
                        responseFile(call.id).takeIf(File::exists)?.source()?.buffer()?.use {
                            responseScrubber(call, it)
                        }
                    }

                    // Get encoding and write body as text or base 64
                    name("content").writeObject {
                        // As for requests, this is the scrubbed size, or -1 when no body file
                        // exists.
                        name("size").value(responseBody?.size ?: UNKNOWN)
                        name("mimeType").value(response.contentType?.toString())

                        val contentType = response.contentType
                        val encoded = when {
                            contentType != null && contentType.isText() -> {
                                // Text bodies are decoded with the declared charset, or UTF-8 if
                                // none is declared. Other bodies are Base64 on a single line,
                                // since NO_WRAP adds no line breaks.
                                responseBody?.toString(charset = contentType.charset() ?: Charsets.UTF_8)
                            }
                            else -> responseBody?.let { Base64.encodeToString(it, Base64.NO_WRAP) }
                        }
                        if (encoded != null) {
                            name("text").value(encoded)
                        }
                    }

                    // This is empty when the response has no Location header.
                    name("redirectURL").value(response.headers["Location"] ?: "")

                    // Header size (unknown)
                    name("headersSize").value(UNKNOWN)

                    if (response.source == LoggedHttpCall.ResponseSource.CACHE) {
                        name("comment").value("From cache")
                    }

                    // Body size
                    name("bodySize").value(responseBody?.size ?: UNKNOWN)
                }
            }
        }
    }
}
