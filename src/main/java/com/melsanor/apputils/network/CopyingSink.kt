/*
 * Copies every write into a mirror sink before passing it to the delegate, and flushes and closes
 * the delegate first, then the mirror.
 */
package com.melsanor.apputils.network

import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink

internal class CopyingSink(
        delegate: Sink,
        private val mirror: BufferedSink) : ForwardingSink(delegate) {

    override fun write(source: Buffer, byteCount: Long) {
        // copyTo leaves source unread, so super.write still gets the same bytes.
        source.copyTo(mirror.buffer, 0, byteCount)
        mirror.emitCompleteSegments()
        super.write(source, byteCount)
    }

    override fun flush() {
        super.flush()
        mirror.flush()
    }

    override fun close() {
        super.close()
        mirror.close()
    }
}
