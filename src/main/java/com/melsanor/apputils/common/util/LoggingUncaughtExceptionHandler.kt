package com.melsanor.apputils.common.util

import timber.log.Timber

/**
 * Logs an uncaught exception, then hands it to the handler that was the default before, which
 * usually ends the process.
 */
class LoggingUncaughtExceptionHandler private constructor(
        private val delegate: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Timber.e(throwable, "Uncaught exception in thread %s", thread.name)
        delegate?.uncaughtException(thread, throwable)
    }

    companion object {
        /**
         * Installs the handler as the default, unless it already is.
         */
        @JvmStatic
        fun setupIfNeeded() {
            val current = Thread.getDefaultUncaughtExceptionHandler()
            if (current !is LoggingUncaughtExceptionHandler) {
                Thread.setDefaultUncaughtExceptionHandler(LoggingUncaughtExceptionHandler(current))
            }
        }
    }
}
