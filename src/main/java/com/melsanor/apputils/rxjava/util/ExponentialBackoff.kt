/*
 * Computes retry delays in milliseconds that grow exponentially with the attempt number, with
 * randomization, clamped between a minimum and maximum delay. Each call borrows a per-thread
 * calculator, passes it the parameters, then reads back a randomized value.
 */
package com.melsanor.apputils.rxjava.util

import com.melsanor.apputils.common.util.ExponentialBackoffCalculator
import com.melsanor.apputils.common.util.SimpleExponentialBackoffCalculator
import java.util.concurrent.TimeUnit

data class ExponentialBackoff(
    val delayFactor: Long,
    val timeUnit: TimeUnit,
    val minDelay: Long = 0,
    val maxDelay: Long = Long.MAX_VALUE,
    val randomizationFactor: Double = 0.5,
    val multiplier: Double = 2.0,
) : Backoff {
    /**
     * Rejects invalid settings at construction, e.g. minDelay 5 with maxDelay 5 throws
     * IllegalArgumentException.
     */
    init {
        require(delayFactor >= 1) { "Delay factor must be >= 1" }
        require(minDelay >= 0) { "Min delay must be >= 0" }
        require(minDelay < maxDelay) { "Min delay must be less than the max delay" }
        require(randomizationFactor in 0.0..1.0) { "randomizationFactor must be in range [0, 1]" }
        require(multiplier > 0.0) { "multiplier must be > 0" }
    }

    companion object {
        /**
         * One calculator per thread, since calculate keeps state that the following randomize call
         * reads.
         */
        @JvmField
        val EXPONENTIAL_BACKOFF = object : ThreadLocal<ExponentialBackoffCalculator>() {
            override fun initialValue(): ExponentialBackoffCalculator = SimpleExponentialBackoffCalculator()
        }
    }

    override fun getDelayForAttempt(retryCount: Int): Long {
        val calculator = EXPONENTIAL_BACKOFF.get()!!
        calculator.calculate(
            timeUnit.toMillis(delayFactor),
            randomizationFactor,
            multiplier,
            retryCount.toLong(),
        )
        // Bounds use the same unit as the delay factor, e.g. SECONDS with minDelay 1 and maxDelay
        // 30 clamps the result to 1000..30000 ms.
        return calculator.randomize()
            .coerceIn(
                timeUnit.toMillis(minDelay),
                timeUnit.toMillis(maxDelay),
            )
    }
}
