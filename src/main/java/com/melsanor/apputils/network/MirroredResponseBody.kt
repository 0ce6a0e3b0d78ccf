/*
 * Serves a response body through a MirroredSource tied to a file sink, takes length and type from
 * the wrapped body, and runs a callback on close.
 */
package com.melsanor.apputils.network

import com.melsanor.apputils.common.io.MirroredSource

import java.io.File

import okhttp3.MediaType
import okhttp3.ResponseBody

import okio.BufferedSource
import okio.buffer
import okio.sink

internal class MirroredResponseBody(
    private val delegate: ResponseBody,
    mirror: File,
    private val callback: () -> Unit
) : ResponseBody() {
    private val source: BufferedSource

    init {
        // Built once, so source() always returns the same reader, and the file opens when the body
        // is constructed.
        source = MirroredSource(delegate.source(), mirror.sink().buffer()).buffer()
    }

    override fun contentLength(): Long = delegate.contentLength()

    override fun contentType(): MediaType? = delegate.contentType()

    override fun source(): BufferedSource = source

    override fun close() {
        // super.close closes the wrapped source before the callback runs.
        super.close()
        callback()
    }
}
