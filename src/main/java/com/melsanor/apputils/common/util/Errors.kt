/*
 * Helpers for trimming a throwable's stack trace and for computing a randomized retry delay.
 */
@file:JvmName("Errors")

package com.melsanor.apputils.common.util

inline fun <reified C> Throwable.removeClassFromStacktrace() {
	removeClassFromStacktrace(C::class.java)
}

fun <T: Throwable> T.removeClassFromStacktrace(clazz: Class<*>): T {
	// The search starts from the end, so every frame up to and including the last one from clazz
	// is dropped; with no match the trace stays unchanged.
	val index = stackTrace.indices.reversed().firstOrNull {
		stackTrace[it].className == clazz.name
	} ?: -1

	if (index >= 0) {
		stackTrace = stackTrace.copyOfRange(fromIndex = index + 1, toIndex = stackTrace.size)
	}

	return this
}

/**
 * Each thread gets its own calculator, because calculate keeps state that randomize reads
 * afterwards.
 */
private val EXPONENTIAL_BACKOFF by threadLocal { SimpleExponentialBackoffCalculator() }

const val DEFAULT_RANDOMIZATION_FACTOR = 0.5

const val DEFAULT_MULTIPLIER = 2.0

/**
 * Returns a randomized exponential backoff delay for the given [attempt].
 */
@JvmOverloads
fun exponentialBackoff(
	interval: Long,
	attempt: Long,
	randomizationFactor: Double = DEFAULT_RANDOMIZATION_FACTOR,
	multiplier: Double = DEFAULT_MULTIPLIER,
): Long {
	EXPONENTIAL_BACKOFF.run {
		calculate(
			interval = interval,
			randomizationFactor = randomizationFactor,
			multiplier = multiplier,
			attempt = attempt,
		)

		return randomize()
	}
}
