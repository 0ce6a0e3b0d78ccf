/*
 * Applies one delay, time unit and scheduler to Observable, Flowable or Completable streams
 * through compose, each apply passing them unchanged to that type's repeatDelayed extension.
 */
package com.melsanor.apputils.rxjava.util

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import java.util.concurrent.TimeUnit
import org.reactivestreams.Publisher

/**
 * Transformer that wraps [Observables.repeatDelayed], [Flowables.repeatDelayed] or [Completables.repeatDelayed],
 * depending on the type.
 *
 * @param T The value type emitted by the upstream.
 */
class RepeatDelayedTransformer<T : Any> internal constructor(
    private val delay: Long,
    private val timeUnit: TimeUnit,
    private val scheduler: Scheduler
) :
    ObservableTransformer<T, T>,
    FlowableTransformer<T, T>,
    CompletableTransformer {

    init {
        // The delay is checked in the given unit, so 1 nanosecond passes; zero or a negative delay
        // throws IllegalArgumentException at construction, not when a stream is transformed.
        require(delay >= 1) { "Delay cannot be < 1" }
    }

    /** Wraps [Observables.repeatDelayed]  */
    override fun apply(upstream: Observable<T>): ObservableSource<T> = upstream.repeatDelayed(delay, timeUnit, scheduler)

    /** Wraps [Flowables.repeatDelayed]  */
    override fun apply(upstream: Flowable<T>): Publisher<T> = upstream.repeatDelayed(delay, timeUnit, scheduler)

    /** Wraps [Completables.repeatDelayed]  */
    override fun apply(upstream: Completable): CompletableSource = upstream.repeatDelayed(delay, timeUnit, scheduler)
}
