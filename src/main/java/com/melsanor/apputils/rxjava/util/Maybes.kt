@file:JvmName("Maybes")

package com.melsanor.apputils.rxjava.util

import io.reactivex.Maybe
import io.reactivex.subjects.MaybeSubject

/**
 * Subscribe immediately to the [Maybe] source and return an already-subscribed hot [Maybe].
 */
fun <T> Maybe<T>.subscribeAndMakeHot(): Maybe<T> = MaybeSubject.create<T>().also { subscribe(it) }
