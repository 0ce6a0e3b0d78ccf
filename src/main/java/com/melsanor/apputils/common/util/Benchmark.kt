package com.melsanor.apputils.common.util

inline fun <T> Benchmark.benchmarkTask(taskName: String, block: (Benchmark) -> T): T {
    start(taskName)
    // end() runs even if block throws, so every start is matched.
    try {
        return block(this)

    } finally {
        end()
    }
}

/**
 * Same as above, but the task name is built from format and args.
 */
inline fun <T> Benchmark.benchmarkTask(format: String, vararg args: Any?, block: (Benchmark) -> T): T {
    start(format, *args)
    try {
        return block(this)

    } finally {
        end()
    }
}
