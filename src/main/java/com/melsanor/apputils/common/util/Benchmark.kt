/*
 * Times named blocks of work, and the extension functions call end in a finally block so a task is
 * closed even when its block throws.
 */
package com.melsanor.apputils.common.util

inline fun <T> Benchmark.benchmarkTask(taskName: String, block: (Benchmark) -> T): T {
    start(taskName)
    try {
        return block(this)

    } finally {
        end()
    }
}

inline fun <T> Benchmark.benchmarkTask(format: String, vararg args: Any?, block: (Benchmark) -> T): T {
    start(format, *args)
    try {
        return block(this)

    } finally {
        end()
    }
}

/**
 * Times named tasks and logs how long each took. Tasks may nest: [end] closes the task started
 * last. With debug off nothing is timed or logged.
 */
class Benchmark private constructor(
    private val tag: String,
    private val debug: Boolean,
    private val logger: Logger,
) {
    interface Logger {
        fun log(tag: String, message: String)
    }

    /**
     * Stack of open tasks with their start times in nanoseconds; end pops the newest, so start and
     * end calls must nest.
     */
    private val tasks = ArrayDeque<Pair<String, Long>>()

    fun start(taskName: String) {
        if (debug) {
            tasks.addLast(taskName to System.nanoTime())
        }
    }

    fun start(format: String, vararg args: Any?) {
        if (debug) {
            // Formatting runs only in debug mode, so a disabled benchmark does no string work.
            start(format.format(*args))
        }
    }

    fun end() {
        if (debug) {
            val (taskName, startedAt) = tasks.removeLast()
            // Example: 2,500,000 ns elapsed is logged as "2.50 ms"; end without a matching start
            // throws from removeLast.
            logger.log(tag, "%s took %.2f ms".format(taskName, (System.nanoTime() - startedAt) / 1_000_000.0))
        }
    }

    companion object {
        fun create(tag: String, debug: Boolean, logger: Logger): Benchmark = Benchmark(tag, debug, logger)
    }
}
