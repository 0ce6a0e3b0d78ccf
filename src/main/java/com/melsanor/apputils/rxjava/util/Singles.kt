@file:JvmName("Singles")

package com.melsanor.apputils.rxjava.util

import com.melsanor.apputils.common.util.Optional

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.SingleSubject

import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Re-emit the element emitted by the current [Single] on a new appearences of the time unit.
 *
 * Extension function for [Observables.repeatWhenTimeUnitChanges]
 */
fun <T> Single<T>.repeatWhenTimeUnitChanges(
        timeUnit: TimeUnit,
        scheduler: Scheduler,
        timeZone: TimeZone = TimeZone.getDefault()
): Observable<T> = toObservable().repeatWhenTimeUnitChanges(timeUnit, scheduler, timeZone)

/**
 * Re-emit the element emitted by the current [Single] [delay] [timeUnit] after it completes.
 *
 * Extension function for [Observables.repeatDelayed]
 */
fun <T> Single<T>.repeatDelayed(
        delay: Long,
        timeUnit: TimeUnit,
        scheduler: Scheduler = Schedulers.io()
): Observable<T> = toObservable().repeatDelayed(delay, timeUnit, scheduler)

/**
 * Subscribe immediately to the [Singles][Single] source and return an already-subscribed hot
 * [Single].
 */
fun <T> Single<T>.subscribeAndMakeHot(): Single<T> = SingleSubject.create<T>().also { subscribe(it) }

/**
 * Add a doOnDispose behaviour to a [Single] to get notified when an element has been emitted
 * but no-one is still listening to it.
 *
 * See [SuppressDisposeSingle] for more details.
 */
fun <T : Any> Single<T>.suppressDispose(
    onDisposedSuccess: (T) -> Unit = {},
    onDisposedError: (Throwable) -> Unit = {}
): Single<T> = SuppressDisposeSingle(this, onDisposedSuccess, onDisposedError)

/**
 * Subscribe to a [Single] without providing a success consumer and without keeping a
 * reference to the subscription. This may seem like an un-clean solution to some but it's
 * intended.
 *
 * WARNING: Use with caution! Ensure that the code subscribing to [Single]s using this
 * method actually do what they are supposed to and don't cause infinite loops etc.
 */
fun <T> Single<T>.fireAndForget(errorConsumer: (Throwable) -> Unit) {
    // The success value is dropped and the returned Disposable is not kept, so this subscription
    // can never be cancelled. Because an error consumer is given, errors reach errorConsumer
    // instead of RxJava's global error handler.
    subscribe(emptyConsumer(), Consumer { errorConsumer(it) })
}

/**
 * Flatten a source of iterables into a "streamlined" observable.
 *
 * Same as [Single.flattenAsObservable] but without function parameters
 *
 * @see Single.flattenAsObservable
 */
fun <T> Single<out Iterable<T>>.flattenAsObservable(): Observable<T> =
        this.flattenAsObservable(identity())

/**
 * Flat map over a singles value and handle nullable values.
 */
fun <T, R> Single<T>.mapNullable(
        mapper: (T) -> R?
): Maybe<R> = flatMapMaybe { mapper(it).toMaybe() }

/**
 * Unwrap an optional single and ignore any null emissions.
 */
fun <T> Single<Optional<T>>.unwrapOptional(): Maybe<T> = mapNullable { it.value }

/**
 * Return an empty optional upon any error.
 */
fun <T> Single<Optional<T>>.onErrorEmptyOptional(): Single<Optional<T>> =
        onErrorEmptyOptional { true }

private inline fun <reified R : Any> Single<*>.ofType(): Maybe<R> =
        filter { it is R }.map { it as R }

/**
 * Only errors accepted by predicate become Optional.Empty. Any other error passes through
 * unchanged.
 */
fun <T> Single<Optional<T>>.onErrorEmptyOptional(predicate: (Throwable) -> Boolean): Single<Optional<T>> =
        onErrorResumeNext {
    if (predicate(it)) {
        // The explicit type argument lets Optional.Empty stand as Optional<T>, so both branches
        // share one Single type.
        Single.just<Optional<T>>(Optional.Empty)
    } else {
        // Re-emit the same Throwable so downstream sees the original failure.
        Single.error(it)
    }
}

/**
 * Retry a single.
 *
 * @param retryIf function that check wheter to retry or not. By default it returns `true`
 * @param backoff optional backoff strategy. By default no backoff is used.
 */
fun <T> Single<T>.retry(
        maxRetryCount: Int = Int.MAX_VALUE,
        backoff: Backoff? = null,
        scheduler: Scheduler = Schedulers.computation(),
        retryIf: (Throwable) -> Boolean = { true },
        retryWhen: Completable = if (backoff == null) Completable.complete() else Completable.never()
): Single<T> {
    // Converting to a Flowable reuses its retry extension. firstOrError turns the result back into
    // a Single with the first successful value, or with the error once retrying stops.
    return toFlowable().retry(maxRetryCount, backoff, scheduler, retryIf, retryWhen).firstOrError()
}

/**
 * Map a [Iterable] container's content to another [List] of [R].
 *
 * @see Iterable.map
 */
fun <T, TL : Iterable<T>, R> Single<TL>.mapIterable(
        transform: (T) -> R
): Single<List<R>> = map { it.map(transform) }

/**
 * Map a [Iterable] container's content to another [Collection] [C] of [R].
 *
 * @see Iterable.mapTo
 */
fun <T, TL : Iterable<T>, R, C : MutableCollection<in R>> Single<TL>.mapIterableTo(
        destinationSupplier: () -> C,
        transform: (T) -> R
): Single<C> = map { it.mapTo(destinationSupplier(), transform) }
