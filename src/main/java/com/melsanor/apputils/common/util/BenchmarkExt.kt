/*
 * Creates a benchmark that sends its timing lines to TimberLogger.
 */
package com.melsanor.apputils.common.util

fun Benchmark.Companion.create(tag: String, debug: Boolean): Benchmark {
    return create(tag = tag, debug = debug, logger = TimberLogger)
}
