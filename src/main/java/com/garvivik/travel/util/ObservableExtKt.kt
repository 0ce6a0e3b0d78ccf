/*
 * Applies a transform to the value inside each emitted Optional and passes Empty through
 * unchanged.
 */
@file:JvmName("ObservableExtKt")

package com.garvivik.travel.util

import com.melsanor.apputils.common.util.Optional
import io.reactivex.Observable
import java.util.NoSuchElementException

fun <T, OT : Optional<out T>, R : Any> Observable<OT>.mapOptional(transform: (T) -> R): Observable<Optional<R>> {
    return this.map {
        // A null value inside Present throws here, which makes the stream fail with
        // NoSuchElementException.
        if (it is Optional.Present<*>) Optional.Present(transform(it.value as T ?: throw NoSuchElementException("No value present")))
        else Optional.Empty
    }
}
