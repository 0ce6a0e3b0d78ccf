/*
 * Two-step backoff contract: call calculate for an attempt, then randomize returns the delay.
 */
package com.melsanor.apputils.common.util

interface ExponentialBackoffCalculator {
    fun calculate(interval: Long, randomizationFactor: Double, multiplier: Double, attempt: Long)
    val lower: Long
    val upper: Long
    fun randomize(): Long
}
