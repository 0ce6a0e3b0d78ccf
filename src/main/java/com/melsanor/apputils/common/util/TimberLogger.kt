package com.melsanor.apputils.common.util

import timber.log.Timber

/**
 * A [Benchmark.Logger] that logs at debug level through Timber, under the benchmark's tag.
 */
object TimberLogger : Benchmark.Logger {
    override fun log(tag: String, message: String) {
        Timber.tag(tag).d(message)
    }
}
