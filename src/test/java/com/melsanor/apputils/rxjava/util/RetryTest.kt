/*
 * Checks the library's retry operator on Single against a TestScheduler, so backoff delays pass
 * only when the test advances the clock. source counts every subscription in the shared
 * subscriptions field and fails for a set number of them. millisUntilSubscription steps the clock
 * one millisecond at a time to measure when the next resubscription happens. The tests cover
 * randomized exponential backoff, a limit on the number of retries and a retryIf predicate that
 * refuses.
 */
package com.melsanor.apputils.rxjava.util

import io.reactivex.Single
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.IOException
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS

class RetryTest {

    private val scheduler = TestScheduler()
    private var subscriptions = 0

    /** Fails until its [failures] first subscriptions are spent, then succeeds. */
    private fun source(failures: Int, error: Throwable = IOException()) = Single.defer {
        subscriptions++
        if (subscriptions <= failures) Single.error(error) else Single.just("ok")
    }

    /** Advances the clock a millisecond at a time until [count] subscriptions were made; returns the time it took. */
    private fun millisUntilSubscription(count: Int): Long {
        val start = scheduler.now(MILLISECONDS)
        // The 60-second limit ends the loop if no retry ever comes. The returned time then reaches
        // 60000, which fails any range check.
        while (subscriptions < count && scheduler.now(MILLISECONDS) - start < 60_000) {
            scheduler.advanceTimeBy(1, MILLISECONDS)
        }
        return scheduler.now(MILLISECONDS) - start
    }

    @Test
    fun retriesAfterExponentiallyGrowingRandomizedDelays() {
        // As the repositories retry: 3 s, doubling, randomized by half either way.
        val observer = source(failures = 2)
            .retry(backoff = ExponentialBackoff(3, SECONDS), scheduler = scheduler)
            .test()

        // Each range is measured from the previous subscription: 3 s ±50% gives 1500–4500 ms, and
        // the doubled 6 s ±50% gives 3000–9000 ms.
        assertTrue(millisUntilSubscription(2) in 1500..4500)
        assertTrue(millisUntilSubscription(3) in 3000..9000)
        observer.assertValue("ok")
    }

    @Test
    fun givesUpAfterMaxRetryCountOrWhenRetryIfRefuses() {
        val error = IOException("down")
        val exhausted = source(failures = 10, error = error)
            .retry(maxRetryCount = 2, backoff = FixedBackoff(1, SECONDS), scheduler = scheduler)
            .test()
        scheduler.advanceTimeBy(10, SECONDS)
        exhausted.assertError(error)
        // One first attempt plus two retries makes three subscriptions; ten seconds is enough for
        // both one-second waits, after which the last error passes through.
        assertEquals(3, subscriptions)

        subscriptions = 0
        source(failures = 1, error = error)
            .retry(backoff = FixedBackoff(1, SECONDS), scheduler = scheduler, retryIf = { it !is IOException })
            .test()
            .assertError(error)
        assertEquals(1, subscriptions)
    }
}
