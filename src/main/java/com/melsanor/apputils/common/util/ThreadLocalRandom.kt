/*
 * Singleton java.util.Random that forwards each draw to the calling thread's
 * java.util.concurrent.ThreadLocalRandom, which it gets through a threadLocal delegate. Once
 * construction finishes, any call to setSeed is refused. The range overloads take a zero-based
 * bounded draw and add the lower bound.
 */
package com.melsanor.apputils.common.util

import java.util.Random
import java.util.concurrent.ThreadLocalRandom as ActualThreadLocalRandom
import kotlin.ranges.IntRange
import kotlin.ranges.LongRange

/**
 * A version of [Random] that is safe to use on any thread.
 */
@Deprecated("Use Kotlin's Random", ReplaceWith("Random", "kotlin.random.Random"))
object ThreadLocalRandom : Random() {

    private val actualRandom by threadLocal { ActualThreadLocalRandom.current() }

    // Still false while Random's constructor calls setSeed
    private var isInitialized = true

    /**
     * Kotlin runs the isInitialized initializer after Random's constructor, so the flag is still
     * false when that constructor calls setSeed and the call is ignored. Any later call throws.
     */
    override fun setSeed(seed: Long) {
        if (isInitialized)
            throw UnsupportedOperationException()
    }

    /**
     * The unsigned shift keeps the top bits of the int, so next(2) gives 0..3 from nextInt() ushr
     * 30.
     */
    override fun next(bits: Int): Int {
        // next(bits) is protected, so the top bits of nextInt() stand in for it.
        return actualRandom.nextInt() ushr (32 - bits)
    }

    override fun nextLong(): Long {
        return actualRandom.nextLong()
    }

    override fun nextInt(bound: Int): Int {
        return actualRandom.nextInt(bound)
    }

    override fun nextDouble(): Double {
        return actualRandom.nextDouble()
    }

    override fun nextBytes(bytes: ByteArray) {
        actualRandom.nextBytes(bytes)
    }

    override fun nextGaussian(): Double {
        return actualRandom.nextGaussian()
    }

    override fun nextInt(least: Int, bound: Int): Int {
        require(least < bound)
        // For example, nextInt(5, 8) becomes nextInt(3) + 5, which gives 5..7.
        return nextInt(bound - least) + least
    }

    fun nextInt(range: IntRange): Int {
        return nextInt(range.start, range.endInclusive + 1)
    }

    override fun nextLong(bound: Long): Long {
        require(bound > 0) { "n must be positive" }
        // Halve the range with random bits until it fits in an Int
        var offset = 0L
        var n = bound
        // For bound 5_000_000_000, the first pass gives half 2_500_000_000, and the offset grows
        // by that when bit 1 is clear. The second pass gives half 1_250_000_000, which is small
        // enough for nextInt.
        while (n >= Int.MAX_VALUE) {
            val bits = next(2)
            var half = n ushr 1
            if (bits and 2 != 0)
                half = n - half
            if (bits and 1 == 0)
                offset += n - half
            n = half
        }
        return offset + nextInt(n.toInt())
    }

    override fun nextLong(least: Long, bound: Long): Long {
        require(least < bound)
        return nextLong(bound - least) + least
    }

    fun nextLong(range: LongRange): Long {
        return nextLong(range.start, range.endInclusive + 1)
    }

    override fun nextDouble(n: Double): Double {
        require(n > 0) { "n must be positive" }

        return nextDouble() * n
    }

    override fun nextDouble(least: Double, bound: Double): Double {
        require(least < bound)
        return nextDouble() * (bound - least) + least
    }

}
