/*
 * Adds network-aware retrying to a Maybe by going through the Flowable retry and taking its first
 * element, so an empty source still completes empty.
 */
package com.melsanor.apputils.rxjava.util

import android.content.Context
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

fun <T> Maybe<T>.retryNetworkRequest(
    context: Context,
    backoff: Backoff = DEFAULT_NETWORK_BACKOFF,
    scheduler: Scheduler = Schedulers.computation(),
    maxRetryCount: Int = Int.MAX_VALUE,
    retryIf: (Throwable) -> Boolean = { true },
    retryWhen: Completable = Completable.never(),
): Maybe<T> = toFlowable()
    .retryNetworkRequest(context, backoff, scheduler, maxRetryCount, retryIf, retryWhen)
    .firstElement()
