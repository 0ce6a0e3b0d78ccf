package com.melsanor.apputils.rxjava.util

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Wraps a [ObservableSource] and holds on to the callbacks to be able to intercept and execute
 * callbacks if the [Disposable] is disposed by the delegate
 *
 * This is used internally within this library, and shouldn't be used or extended by clients
 */
class SuppressDisposeObservable<T : Any>(
	private val upstream: ObservableSource<T>,
	private val onDisposedNext: (value: T) -> Unit,
	private val onDisposedComplete: () -> Unit,
	private val onDisposedError: (throwable: Throwable) -> Unit
) : Observable<T>() {

	override fun subscribeActual(observer: Observer<in T>) {
		// Each subscriber gets its own wrapper, so one subscription's values never reach another's
		// observer. The callbacks themselves are shared.
		upstream.subscribe(SuppressDisposeObserver(
				actual = observer,
				onDisposedNext = onDisposedNext,
				onDisposedComplete = onDisposedComplete,
				onDisposedError = onDisposedError
		))
	}

	private class SuppressDisposeObserver<T : Any>(
			actual: Observer<in T>,
			onDisposedNext: (value: T) -> Unit,
			onDisposedComplete: () -> Unit,
			onDisposedError: (throwable: Throwable) -> Unit
	) : BaseSuppressDisposeObserver<T, Observer<in T>>(
			actual = actual,
			onDisposedNext = onDisposedNext,
			onDisposedComplete = onDisposedComplete,
			onDisposedError = onDisposedError
	) {

		override fun Observer<in T>.subscribe(d: Disposable) {
			this.onSubscribe(d)
		}

		/**
		 * Unlike Maybe and Single, next may run many times before the one terminal complete or
		 * error.
		 */
		override fun Observer<in T>.next(t: T) {
			this.onNext(t)
		}

		override fun Observer<in T>.complete() {
			this.onComplete()
		}

		override fun Observer<in T>.error(e: Throwable) {
			this.onError(e)
		}
	}
}
