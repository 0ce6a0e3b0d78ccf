/*
 * Supplies internal network defaults: a shared retry backoff setting and a wait-for-connectivity
 * Completable.
 */
package com.melsanor.apputils.rxjava.util

import android.content.Context
import io.reactivex.Completable
import io.reactivex.functions.Predicate
import java.util.concurrent.TimeUnit

internal val DEFAULT_NETWORK_BACKOFF = ExponentialBackoff(1L, TimeUnit.SECONDS, maxDelay = 60L)

/**
 * Completes at the first true connectivity value and discards all values.
 */
internal fun onNetworkConnected(context: Context): Completable {
    return observeNetworkConnectivity(context)
        .takeUntil(Predicate { it })
        .ignoreElements()
}
