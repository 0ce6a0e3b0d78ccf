/*
 * Retries a failing Flowable with backoff. Each retry waits for whichever finishes first: the
 * caller's retryWhen signal, or a network connection followed by a random delay.
 */
package com.melsanor.apputils.rxjava.util

import android.content.Context
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.random.Random

fun <T> Flowable<T>.retryNetworkRequest(
    context: Context,
    backoff: Backoff = DEFAULT_NETWORK_BACKOFF,
    scheduler: Scheduler = Schedulers.computation(),
    maxRetryCount: Int = Int.MAX_VALUE,
    retryIf: (Throwable) -> Boolean = { true },
    retryWhen: Completable = Completable.never(),
): Flowable<T> {
    val delay = backoff.getDelayForAttempt(1)
    return retry(
        maxRetryCount = maxRetryCount,
        backoff = backoff,
        scheduler = scheduler,
        retryIf = retryIf,
        retryWhen = Completable.ambArray(
            retryWhen,
            onNetworkConnected(context).andThen(Completable.defer {
                // Deferred so each retry draws fresh jitter, uniformly from 0 up to but excluding
                // the first-attempt delay, e.g. 0 to 999 ms when that delay is 1000.
                Completable.timer(Random.nextLong(0, delay), TimeUnit.MILLISECONDS, scheduler)
            }),
        ),
    )
}
