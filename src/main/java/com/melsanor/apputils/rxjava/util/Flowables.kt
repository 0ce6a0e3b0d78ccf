/*
 * Flowable extensions that resubscribe on completion or on time-unit ticks, re-emit the latest
 * value on ticks, retry errors, and map emitted iterables. Retry checks each error against a count
 * limit and a predicate, then waits for a backoff timer or an external Completable before
 * resubscribing.
 */
@file:JvmName("Flowables")

package com.melsanor.apputils.rxjava.util

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Each time the source completes, resubscription waits until the Single from nextTimeUnit
 * succeeds.
 */
fun <T> Flowable<T>.repeatWhenTimeUnitChanges(
    timeUnit: TimeUnit,
    scheduler: Scheduler,
    timeZone: TimeZone = TimeZone.getDefault(),
): Flowable<T> = repeatWhen { streams ->
    streams.flatMapSingle { nextTimeUnit(timeUnit, scheduler, timeZone) }
}

/**
 * combineLatest re-emits the last source value whenever the time-unit stream emits, emits nothing
 * until both have emitted once, and LATEST keeps only the newest pending tick.
 */
fun <T> Flowable<T>.reEmitWhenTimeUnitChanges(
    timeUnit: TimeUnit,
    scheduler: Scheduler,
    timeZone: TimeZone = TimeZone.getDefault(),
): Flowable<T> = Flowable.combineLatest(
    this.observeOn(scheduler),
    observeTimeUnit(timeUnit, scheduler, timeZone).toFlowable(BackpressureStrategy.LATEST),
    BiFunction { value, _ -> value },
)

/**
 * Repeats without end, resubscribing the given delay after each completion.
 */
fun <T> Flowable<T>.repeatDelayed(delay: Long, timeUnit: TimeUnit, scheduler: Scheduler = Schedulers.io()): Flowable<T> =
    repeatWhen { streams ->
        streams.delay(delay, timeUnit, scheduler)
    }

/**
 * With a backoff the default retryWhen never completes, so only the timer triggers retries;
 * without one, retries happen at once.
 */
fun <T> Flowable<T>.retry(
    maxRetryCount: Int = Int.MAX_VALUE,
    backoff: Backoff? = null,
    scheduler: Scheduler = Schedulers.computation(),
    retryIf: (Throwable) -> Boolean = { true },
    retryWhen: Completable = backoff?.let { Completable.never() } ?: Completable.complete(),
): Flowable<T> {
    // One extra slot so the error after the last allowed retry fails the check: maxRetryCount 3
    // gives range 1..4, errors 1-3 retry and the 4th propagates; Int.MAX_VALUE is kept as is to
    // avoid overflow.
    val retryCount = if (maxRetryCount < Int.MAX_VALUE) maxRetryCount + 1 else maxRetryCount
    val retryWhenCache = retryWhen.observeOn(scheduler)
    return retryWhen { errors ->
        errors
            .zipWith(
                Flowable.range(1, retryCount),
                BiFunction { e: Throwable, c: Int -> RetryError(e, c) }
            )
            .switchMapSingle { retryError ->
                if (retryError.retryCount < retryCount && retryIf(retryError.error)) {
                    Single.just(retryError.retryCount)
                } else {
                    Single.error<Int>(retryError.error)
                }
            }
            .switchMapSingle { retryCount ->
                val retrySignal = if (backoff == null) {
                    retryWhenCache
                } else {
                    // Retry after the backoff delay or as soon as retryWhen completes, whichever comes first
                    Completable.ambArray(
                        Completable.timer(backoff.getDelayForAttempt(retryCount), TimeUnit.MILLISECONDS, scheduler),
                        retryWhenCache,
                    )
                }
                // Completion of the signal becomes an item, which retryWhen takes as the cue to
                // resubscribe.
                retrySignal.andThen(Single.just(Unit))
            }
    }
}

/** Map each [Iterable] onto a list using [transform] */
fun <T, TL : Iterable<T>, R> Flowable<TL>.mapIterable(transform: T.() -> R): Flowable<List<R>> =
    map { it.map(transform) }

/** Map each [Iterable] onto [C] using [transform] */
fun <T, TL : Iterable<T>, R, C : MutableCollection<in R>> Flowable<TL>.mapIterableTo(destinationSupplier: () -> C, transform: T.() -> R): Flowable<C> =
    map { it.mapTo(destinationSupplier(), transform) }
