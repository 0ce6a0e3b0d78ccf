/*
 * Computes a jittered exponential backoff window. calculate stores the bounds in lower and upper,
 * and randomize then draws a delay from them, so calculate must run first. Until then both bounds
 * are 0.
 */
package com.melsanor.apputils.common.util

import kotlin.math.pow
import kotlin.math.roundToLong
import kotlin.random.Random

internal class SimpleExponentialBackoffCalculator : ExponentialBackoffCalculator {

    override var lower: Long = 0L
        private set

    override var upper: Long = 0L
        private set

    override fun calculate(
        interval: Long,
        randomizationFactor: Double,
        multiplier: Double,
        attempt: Long
    ) {
        require(interval > 0) { "interval must be > 0" }
        require(randomizationFactor >= 0 && randomizationFactor <= 1) { "randomizationFactor must be in range [0, 1]" }
        require(multiplier > 1) { "multiplier must be > 1" }
        require(attempt >= 0) { "attempt must be >= 0" }

        // Zero attempt
        if (attempt == 0L) {
            lower = 0L
            upper = 0L
            return
        }

        // Worked example: interval 1000, multiplier 2, attempt 3 and factor 0.5 give 1000·2² =
        // 4000, so lower becomes 2000 and upper becomes 6000.
        val upperUnjittered = interval * multiplier.pow(attempt - 1.0)
        lower = (upperUnjittered * (1 - randomizationFactor)).roundToLong()
        upper = (upperUnjittered * (1 + randomizationFactor)).roundToLong()
    }

    override fun randomize(): Long {
        // Random.nextLong excludes upper, so a draw falls in 2000..5999. A factor of 0, or attempt
        // 0, makes both bounds equal, and that single value is returned.
        return if (lower == upper) lower else Random.nextLong(lower, upper)
    }
}
