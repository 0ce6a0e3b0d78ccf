@file:JvmName("Observables")

package com.melsanor.apputils.rxjava.util

import com.melsanor.apputils.common.util.Optional
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Delays the disposal of the source [Observable] by [delay].
 */
@JvmOverloads
@Throws(Throwable::class)
fun <T : Any> Observable<T>.delayDispose(delay: Long, timeUnit: TimeUnit, scheduler: Scheduler = Schedulers.computation()): Observable<T> =
	DelayDisposeObservable(this, delay, timeUnit, scheduler)

/**
 * Passes events that the source [Observable] sends after it has been disposed to [onDisposedNext], [onDisposedComplete] and [onDisposedError].
 */
fun <T : Any> Observable<T>.suppressDispose(
	onDisposedNext: (T) -> Unit = {},
	onDisposedComplete: () -> Unit = {},
	onDisposedError: (Throwable) -> Unit = {}
): Observable<T> =
	SuppressDisposeObservable(this, onDisposedNext, onDisposedComplete, onDisposedError)

/**
 * Rate-limits [Observable] emissions by time.  Will only emit values if enough time has passed since the previously emitted value.
 *
 * @param minTimeBetweenEmissions specifies the minimum time between emissions from this [Observable].  Subsequent events until the [minTimeBetweenEmissions] time will be skipped.
 */
fun <T : Any> Observable<T>.rateLimit(minTimeBetweenEmissions: Long, timeUnit: TimeUnit, scheduler: Scheduler): Observable<T> =
	RateLimitingObservable(this, minTimeBetweenEmissions, timeUnit, scheduler)

/**
 * Bundles up items emitted from [Observable] to lists, and emits them only after [timeout] has passed without [Observable] having emitted any items.
 */
fun <T : Any> Observable<T>.bufferDebounced(timeout: Long, unit: TimeUnit, scheduler: Scheduler = Schedulers.computation()): Observable<List<T>> = this
	.publish {
		// publish shares one subscription to the source between buffer and debounce, so items are
		// not fetched twice. Each list closes when debounce fires, e.g. items at 0, 100 and 200 ms
		// with a 300 ms timeout give one list of three at 500 ms.
		it.buffer(it.debounce(timeout, unit, scheduler))
	}

/**
 * Repeat items when next minute, hour or day, starts, i.e at hh:mm:00.000, hh:00:00.000 or 00:00:00.000 (depending on [timeUnit]).
 */
fun <T> Observable<T>.repeatWhenTimeUnitChanges(timeUnit: TimeUnit, scheduler: Scheduler, timeZone: TimeZone = TimeZone.getDefault()) =
	repeatWhen { it.flatMapSingle { nextTimeUnit(timeUnit, scheduler, timeZone) } }

/**
 * Re-emits last item when the next minute, hour or day, starts, i.e at hh:mm:00.000, hh:00:00.000 or 00:00:00.000 (depending on [timeUnit]).
 */
fun <T : Any> Observable<T>.reEmitWhenTimeUnitChanges(timeUnit: TimeUnit, scheduler: Scheduler, timeZone: TimeZone = TimeZone.getDefault()) =
	Observable.combineLatest(
		observeOn(scheduler),
		observeTimeUnit(timeUnit, scheduler, timeZone),
		BiFunction { item: T, _: Long -> item }
	)

/**
 * The source is resubscribed each time it completes, after the delay. An error ends the stream
 * without a repeat.
 */
fun <T> Observable<T>.repeatDelayed(delay: Long, timeUnit: TimeUnit, scheduler: Scheduler = Schedulers.io()) =
	repeatWhen { it.delay(delay, timeUnit, scheduler) }

fun <T : Any, R : Any> Observable<T>.switchMapMaybe(mapper: (T) -> Maybe<R>) =
	this
		.switchMap {
			// A new upstream item disposes the previous Maybe. An empty Maybe emits nothing
			// downstream.
			mapper(it).toObservable()
		}

fun <T : Any, R : Any> Observable<T>.switchMapMaybeDelayError(mapper: (T) -> Maybe<R>) =
	this
		.switchMapDelayError {
			// Errors from the source or inner Maybes are held back until all of them have
			// terminated.
			mapper(it).toObservable()
		}

/**
 * Flowable's retry is reused through a round trip. The default retryWhen is never() when a backoff
 * is given and complete() otherwise.
 */
fun <T : Any> Observable<T>.retry(
	maxRetryCount: Int = Int.MAX_VALUE,
	backoff: Backoff? = null,
	scheduler: Scheduler = Schedulers.computation(),
	retryIf: (Throwable) -> Boolean = { true },
	retryWhen: Completable = backoff?.let { Completable.never() } ?: Completable.complete()
): Observable<T> =
	toFlowable(BackpressureStrategy.ERROR)
		.retry(
			maxRetryCount = maxRetryCount,
			backoff = backoff,
			scheduler = scheduler,
			retryIf = retryIf,
			retryWhen = retryWhen
		)
		.toObservable()


/**
 * Specialization of [Observable.map] operator that allows mapping values to null, which are ignored from downstream.
 */
fun <T : Any, R> Observable<T>.mapNullable(mapper: (T) -> R) =
	this
		.flatMapMaybe { mapper(it).toMaybe() }

/**
 * Maps an [Iterable] inside the [Observable] just like the plain [Iterable.map].
 *
 * Useful when consuming database query results as [Observable].
 */
fun <T, TL : Iterable<T>, R> Observable<TL>.mapIterable(transform: T.() -> R): Observable<List<R>> =
	map { it.map { it.transform() } }

/**
 * Maps an [Iterable] inside the [Observable] into the collection supplied by [destinationSupplier].
 *
 * Useful when consuming database query results as [Observable].
 */
fun <T, TL : Iterable<T>, R, C : MutableCollection<in R>> Observable<TL>.mapIterableTo(
	destinationSupplier: () -> C,
	transform: (T) -> R
): Observable<C> =
	this
		.map {
			// destinationSupplier is called once per emission, so each emitted collection is new
			// and does not gather items from earlier emissions.
			it.mapTo(destinationSupplier(), transform)
		}

@Deprecated(
	message = "Use rxkotlin",
	replaceWith = ReplaceWith("ofType()", "io.reactivex.rxkotlin.ofType")
)
private inline fun <reified R : Any> Observable<out Any>.ofType(): Observable<R> =
	ofType(R::class.java)

/**
 * Empty optionals are dropped rather than emitted.
 */
fun <T : Any> Observable<Optional<T>>.filterEmptyOptional(): Observable<T> =
	flatMapMaybe { it.value.toMaybe() }
