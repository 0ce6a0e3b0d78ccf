/*
 * Writes a request body to both the network sink and a file, and takes content type and length
 * from the wrapped body.
 */
package com.melsanor.apputils.network

import java.io.File

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink
import okio.buffer
import okio.sink

internal class MirroredRequestBody(
        private val delegate: RequestBody,
        private val mirror: File) : RequestBody() {

    override fun contentType(): MediaType? = delegate.contentType()

    override fun contentLength(): Long = delegate.contentLength()

    override fun writeTo(sink: BufferedSink) {
        // Closing through use also closes the passed sink, not only the file.
        CopyingSink(sink, mirror.sink().buffer()).buffer().use { mirroredSink ->
            delegate.writeTo(mirroredSink)
        }
    }
}
