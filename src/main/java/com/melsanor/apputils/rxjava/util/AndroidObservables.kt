/*
 * Lets an Observable reuse the Flowable network-retry operator by converting to a Flowable and
 * back, passing every parameter through unchanged.
 */
@file:JvmName("AndroidObservables")

package com.melsanor.apputils.rxjava.util

import android.content.Context
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

fun <T> Observable<T>.retryNetworkRequest(
    context: Context,
    backoff: Backoff = DEFAULT_NETWORK_BACKOFF,
    scheduler: Scheduler = Schedulers.computation(),
    maxRetryCount: Int = Int.MAX_VALUE,
    retryIf: (Throwable) -> Boolean = { true },
    retryWhen: Completable = Completable.never()
): Observable<T> {
    // The ERROR strategy signals MissingBackpressureException rather than buffering items that
    // were not requested.
    return toFlowable(BackpressureStrategy.ERROR)
        .retryNetworkRequest(context, backoff, scheduler, maxRetryCount, retryIf, retryWhen)
        .toObservable()
}
