@file:JvmName("Completables")

package com.melsanor.apputils.rxjava.util

import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.CompletableSubject
import java.util.TimeZone
import java.util.concurrent.TimeUnit

@JvmOverloads
fun Completable.repeatWhenTimeUnitChanges(timeUnit: TimeUnit, scheduler: Scheduler, timeZone: TimeZone = TimeZone.getDefault()): Completable {
    // After each completion, resubscribes once the Single from Streams.nextTimeUnit emits.
    return this.repeatWhen { it.flatMapSingle { nextTimeUnit(timeUnit, scheduler, timeZone) } }
}

/**
 * Repeats this completable after the given [delay],
 * using the given [scheduler].
 */
@JvmOverloads
fun Completable.repeatDelayed(
    delay: Long,
    timeUnit: TimeUnit,
    scheduler: Scheduler = Schedulers.computation()
): Completable {
    // The delay runs from each completion, not from the first subscription.
    return repeatWhen { it.delay(delay, timeUnit, scheduler) }
}

/**
 * Subscribes immediately. Every later subscriber shares this single run and gets its terminal
 * event, even after it has finished.
 */
fun Completable.subscribeAndMakeHot(): Completable {
    val subject = CompletableSubject.create()
    this.subscribe(subject)
    return subject
}

fun Completable.suppressDispose(
    onDisposedComplete: () -> Unit = {},
    onDisposedError: (Throwable) -> Unit = {}
): Completable {
    return SuppressDisposeCompletable(this, onDisposedComplete, onDisposedError)
}

fun Completable.fireAndForget(errorConsumer: (Throwable) -> Unit) {
    // The returned disposable is dropped, so this subscription can't be cancelled.
    this.subscribe(emptyAction(), Consumer<Throwable> { errorConsumer(it) })
}

/**
 * Retries this completable source based on the given parameters
 *
 * @param [maxRetryCount] The max number of retry attempts. Default value is [Int.MAX_VALUE]
 * @param [backoff] Specifies the instructions for repeated invocations
 * @param [scheduler] The [Scheduler] where to reschedule retries, if [backoff] is defined
 * @param [retryIf] Specifies how the retry mechanism should react to errors
 * @param [retryWhen] Specifies an additional completable that's used
 *              to determine an additional condition for retries.
 */
fun Completable.retry(
    maxRetryCount: Int = Int.MAX_VALUE,
    backoff: Backoff? = null,
    scheduler: Scheduler = Schedulers.computation(),
    retryIf: (Throwable) -> Boolean = { true },
    retryWhen: Completable = if (backoff == null) {
        // Default gate: already complete when there is no backoff, and never completes when there
        // is one.
        Completable.complete()
    } else {
        Completable.never()
    }
): Completable {
    // Completables emit no items, so the Unit type is nominal. ignoreElements keeps only the
    // terminal event.
    return this.toFlowable<Unit>()
        .retry(maxRetryCount, backoff, scheduler, retryIf, retryWhen)
        .ignoreElements()
}
