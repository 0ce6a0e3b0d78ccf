package com.melsanor.apputils.rxjava.util

import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.CompletableSource
import io.reactivex.disposables.Disposable

/**
 * Wraps a [CompletableSource] and holds on to the callbacks to be able to intercept and execute
 * callbacks if the [Disposable] is disposed by the delegate
 *
 * This is used internally within this library, and shouldn't be used or extended by clients
 */
class SuppressDisposeCompletable(
	private val upstream: CompletableSource,
	private val onDisposedComplete: () -> Unit,
	private val onDisposedError: (throwable: Throwable) -> Unit
) : Completable() {

	override fun subscribeActual(observer: CompletableObserver) {
		// Each subscriber gets its own wrapper, but the same callbacks are shared by every
		// subscription.
		upstream.subscribe(SuppressDisposeObserver(
				actual = observer,
				onDisposedComplete = onDisposedComplete,
				onDisposedError = onDisposedError
		))
	}

	/**
	 * T is Nothing and onDisposedNext is a no-op because a Completable never emits a value; only
	 * completion or an error reach the callbacks.
	 */
	class SuppressDisposeObserver(
			actual: CompletableObserver,
			onDisposedComplete: () -> Unit,
			onDisposedError: (throwable: Throwable) -> Unit
	) : BaseSuppressDisposeObserver<Nothing, CompletableObserver>(
			actual = actual,
			onDisposedNext = { },
			onDisposedComplete = onDisposedComplete,
			onDisposedError = onDisposedError
	) {

		override fun CompletableObserver.subscribe(d: Disposable) {
			this.onSubscribe(d)
		}

		override fun CompletableObserver.complete() {
			this.onComplete()
		}

		override fun CompletableObserver.error(e: Throwable) {
			this.onError(e)
		}
	}
}
