package com.melsanor.apputils.common.io

import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSource
import okio.Source

/**
 * A source that copies every byte read from it into [mirror]; the read-side counterpart of a
 * copying sink.
 */
class MirroredSource(
        delegate: Source,
        private val mirror: BufferedSink) : ForwardingSource(delegate) {

    override fun read(sink: Buffer, byteCount: Long): Long {
        val read = super.read(sink, byteCount)
        // The bytes just read are the last `read` bytes of sink. At the end of the source read is
        // -1 and nothing is copied.
        if (read > 0) {
            sink.copyTo(mirror.buffer, sink.size - read, read)
            mirror.emitCompleteSegments()
        }
        return read
    }

    /**
     * Closing the source also closes the mirror, so its file is complete once the body is closed.
     */
    override fun close() {
        super.close()
        mirror.close()
    }
}
