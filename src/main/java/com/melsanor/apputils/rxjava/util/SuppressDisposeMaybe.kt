package com.melsanor.apputils.rxjava.util

import io.reactivex.Maybe
import io.reactivex.MaybeObserver
import io.reactivex.MaybeSource
import io.reactivex.disposables.Disposable

/**
 * Wraps a [MaybeSource] and holds on to the callbacks to be able to intercept and execute
 * callbacks if the [Disposable] is disposed by the delegate
 *
 * This is used internally within this library, and shouldn't be used or extended by clients
 */
class SuppressDisposeMaybe<T : Any>(
	private val upstream: MaybeSource<T>,
	private val onDisposedSuccess: (value: T) -> Unit,
	private val onDisposedComplete: () -> Unit,
	private val onDisposedError: (throwable: Throwable) -> Unit
) : Maybe<T>() {

	override fun subscribeActual(observer: MaybeObserver<in T>) {
		// Each subscriber gets its own wrapper. The success callback fills the base's "next" slot
		// because a Maybe's value is its only item.
		upstream.subscribe(SuppressDisposeObserver(
				actual = observer,
				onDisposedNext = onDisposedSuccess,
				onDisposedComplete = onDisposedComplete,
				onDisposedError = onDisposedError
		))
	}

	private class SuppressDisposeObserver<T : Any>(
			actual: MaybeObserver<in T>,
			onDisposedNext: (value: T) -> Unit,
			onDisposedComplete: () -> Unit,
			onDisposedError: (throwable: Throwable) -> Unit
	) : BaseSuppressDisposeObserver<T, MaybeObserver<in T>>(
			actual = actual,
			onDisposedNext = onDisposedNext,
			onDisposedComplete = onDisposedComplete,
			onDisposedError = onDisposedError
	) {

		override fun MaybeObserver<in T>.subscribe(d: Disposable) {
			this.onSubscribe(d)
		}

		/**
		 * The base's next maps to onSuccess, which is terminal for a Maybe, so no complete or
		 * error follows it.
		 */
		override fun MaybeObserver<in T>.next(t: T) {
			this.onSuccess(t)
		}

		override fun MaybeObserver<in T>.complete() {
			this.onComplete()
		}

		override fun MaybeObserver<in T>.error(e: Throwable) {
			this.onError(e)
		}
	}
}
