/*
 * Adds network-aware retrying to a Completable. It converts the Completable to a Flowable of Unit,
 * reuses the Flowable retry, and turns the result back into a Completable that only completes or
 * errors.
 */
package com.melsanor.apputils.rxjava.util

import android.content.Context
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

fun Completable.retryNetworkRequest(
    context: Context,
    backoff: Backoff = DEFAULT_NETWORK_BACKOFF,
    scheduler: Scheduler = Schedulers.computation(),
    maxRetryCount: Int = Int.MAX_VALUE,
    retryIf: (Throwable) -> Boolean = { true },
    retryWhen: Completable = Completable.never(),
): Completable = toFlowable<Unit>()
    .retryNetworkRequest(context, backoff, scheduler, maxRetryCount, retryIf, retryWhen)
    .ignoreElements()
