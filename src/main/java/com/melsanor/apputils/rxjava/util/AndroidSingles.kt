/*
 * Lets a Single reuse the Flowable network-retry operator by converting to a Flowable and taking
 * its first item back.
 */
@file:JvmName("AndroidSingles")

package com.melsanor.apputils.rxjava.util

import android.content.Context
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

fun <T> Single<T>.retryNetworkRequest(
    context: Context,
    backoff: Backoff = DEFAULT_NETWORK_BACKOFF,
    scheduler: Scheduler = Schedulers.computation(),
    maxRetryCount: Int = Int.MAX_VALUE,
    retryIf: (Throwable) -> Boolean = { true },
    retryWhen: Completable = Completable.never()
): Single<T> {
    // firstOrError turns the retried stream back into a Single; if it completes without an item,
    // NoSuchElementException is emitted.
    return toFlowable()
        .retryNetworkRequest(context, backoff, scheduler, maxRetryCount, retryIf, retryWhen)
        .firstOrError()
}
