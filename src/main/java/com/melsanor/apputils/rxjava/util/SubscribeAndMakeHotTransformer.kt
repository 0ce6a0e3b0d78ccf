package com.melsanor.apputils.rxjava.util

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

/**
 * Used with sources that are expected to emit the same result regardless of the amount of
 * subscribers, subscribing to them immediately and sharing that single subscription.
 */
class SubscribeAndMakeHotTransformer<T : Any> : SingleTransformer<T, T>,
                                                MaybeTransformer<T, T>,
                                                CompletableTransformer
{
	// The upstream is subscribed when compose applies this, not when the result is subscribed.
	// Every later subscriber shares that one subscription and its outcome.
	override fun apply(upstream: Single<T>): SingleSource<T> = upstream.subscribeAndMakeHot()
	override fun apply(upstream: Maybe<T>): MaybeSource<T> = upstream.subscribeAndMakeHot()
	override fun apply(upstream: Completable): CompletableSource = upstream.subscribeAndMakeHot()
}
