/*
 * Extensions on RxJava Single: mapOptional transforms a present Optional value and keeps empty as
 * empty, and cacheSuccess wraps SingleCacheSuccess through RxJavaPlugins assembly hooks.
 */
package com.garvivik.travel.util

import com.melsanor.apputils.common.util.Optional
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins

fun <T, OT : Optional<out T>, R : Any> Single<OT>.mapOptional(transform: T.() -> R): Single<Optional<R>> =
    map { if (it.isPresent) Optional.of(transform(it.get())) else Optional.empty() }

fun <T> Single<T>.cacheSuccess(): Single<T> = RxJavaPlugins.onAssembly(SingleCacheSuccess.create(this))
