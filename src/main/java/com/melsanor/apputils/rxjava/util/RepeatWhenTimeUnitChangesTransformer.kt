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
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import org.reactivestreams.Publisher

/**
 * Transformer that wraps [Observables.repeatWhenTimeUnitChanges], [Flowables.repeatWhenTimeUnitChanges] or
 * [Completables.repeatWhenTimeUnitChanges], depending on the type.
 *
 * @param T The value type emitted by the upstream.
 */
class RepeatWhenTimeUnitChangesTransformer<T : Any> internal constructor(
    private val timeUnit: TimeUnit,
    private val scheduler: Scheduler,
    private val timeZone: TimeZone
) :
    ObservableTransformer<T, T>,
    FlowableTransformer<T, T>,
    CompletableTransformer {

    /** Wraps [Completables.repeatWhenTimeUnitChanges]  */
    override fun apply(upstream: Completable): CompletableSource = upstream.repeatWhenTimeUnitChanges(timeUnit, scheduler, timeZone)

    /** Wraps [Flowables.repeatWhenTimeUnitChanges]  */
    override fun apply(upstream: Flowable<T>): Publisher<T> = upstream.repeatWhenTimeUnitChanges(timeUnit, scheduler, timeZone)

    /** Wraps [Observables.repeatWhenTimeUnitChanges]  */
    override fun apply(upstream: Observable<T>): ObservableSource<T> = upstream.repeatWhenTimeUnitChanges(timeUnit, scheduler, timeZone)
}
