/*
 * Backoff that returns the same delay, converted once to milliseconds, for every retry attempt.
 */
package com.melsanor.apputils.rxjava.util

import java.util.concurrent.TimeUnit

class FixedBackoff(
    delay: Long,
    timeUnit: TimeUnit,
) : Backoff {
    init {
        require(delay >= 1) { "The delay must be >= 1" }
    }

    private val delay = timeUnit.toMillis(delay)

    override fun getDelayForAttempt(retryCount: Int): Long = delay
}
