/*
 * Wraps plain values as Rx sources; a null receiver becomes an empty Maybe.
 */
package com.melsanor.apputils.rxjava.util

import io.reactivex.Maybe
import io.reactivex.Single

fun <T> T?.toMaybe(): Maybe<T> = if (this == null) Maybe.empty() else Maybe.just(this)
fun <T : Any> T.toSingle(): Single<T> = Single.just(this)
