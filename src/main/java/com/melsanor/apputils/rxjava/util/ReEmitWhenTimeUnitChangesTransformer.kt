package com.melsanor.apputils.rxjava.util

import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import org.reactivestreams.Publisher

/**
 * Transformer that wraps [Observables.reEmitWhenTimeUnitChanges] or [Flowables.reEmitWhenTimeUnitChanges],
 * depending on the type.
 *
 * @param T The value type emitted by the upstream.
 */
class ReEmitWhenTimeUnitChangesTransformer<T : Any> internal constructor(
    private val timeUnit: TimeUnit,
    private val scheduler: Scheduler,
    private val timeZone: TimeZone
) : FlowableTransformer<T, T>, ObservableTransformer<T, T> {
    /** Wraps [Flowables.reEmitWhenTimeUnitChanges].  */
    override fun apply(upstream: Flowable<T>): Publisher<T> = upstream.reEmitWhenTimeUnitChanges(timeUnit, scheduler, timeZone)

    /** Wraps [Observables.reEmitWhenTimeUnitChanges].  */
    override fun apply(upstream: Observable<T>): ObservableSource<T> = upstream.reEmitWhenTimeUnitChanges(timeUnit, scheduler, timeZone)
}
