/*
 * Identity implements RxJava's Function and every transformer interface with methods that return
 * their argument unchanged. One object can therefore go to compose or map on any reactive type
 * without altering the stream. The class has no fields, so one instance can be shared across type
 * arguments.
 */
package com.melsanor.apputils.rxjava.util

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.functions.Function
import org.reactivestreams.Publisher

/**
 * Identity function, compatible with all [RxJava transformer][io.reactivex.ObservableTransformer]
 * and [RxJava function][io.reactivex.functions.Function] implementations.
 *
 * Every transformer and the function hand their input back unchanged.
 *
 * Usage:
 *
 * ```
 * val observable2 = observable1.compose(identity())
 * val single2 = single1.compose(identity())
 * ```
 */
class Identity<T> :
    Function<T, T>,
    CompletableTransformer,
    MaybeTransformer<T, T>,
    SingleTransformer<T, T>,
    ObservableTransformer<T, T>,
    FlowableTransformer<T, T> {
    /**
     * Completable has no type parameter, so this overload behaves the same for every T.
     */
    override fun apply(upstream: Completable): CompletableSource = upstream
    override fun apply(upstream: Flowable<T>): Publisher<T> = upstream
    override fun apply(upstream: Maybe<T>): MaybeSource<T> = upstream
    override fun apply(upstream: Observable<T>): ObservableSource<T> = upstream
    override fun apply(upstream: Single<T>): SingleSource<T> = upstream
    /**
     * map(identity()) emits each item exactly as received.
     */
    override fun apply(t: T): T = t
}
