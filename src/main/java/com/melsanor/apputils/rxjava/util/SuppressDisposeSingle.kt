package com.melsanor.apputils.rxjava.util

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable

/**
 * Wraps a [SingleSource] and holds on to the callbacks to be able to intercept and execute
 * callbacks if the [Disposable] is disposed by the delegate
 *
 * This is used internally within this library, and shouldn't be used or extended by clients
 */
internal class SuppressDisposeSingle<T : Any>(
	private val upstream: SingleSource<T>,
	private val onDisposedSuccess: (value: T) -> Unit,
	private val onDisposedError: (throwable: Throwable) -> Unit
) : Single<T>() {

	override fun subscribeActual(observer: SingleObserver<in T>) {
		upstream.subscribe(SuppressDisposeObserver(
				actual = observer,
				onDisposedSuccess = onDisposedSuccess,
				onDisposedError = onDisposedError
		))
	}

	/**
	 * onDisposedComplete is a no-op and complete is not overridden because a Single ends only with
	 * success or an error.
	 */
	internal class SuppressDisposeObserver<T : Any>(
			actual: SingleObserver<in T>,
			onDisposedSuccess: (value: T) -> Unit,
			onDisposedError: (throwable: Throwable) -> Unit
	) : BaseSuppressDisposeObserver<T, SingleObserver<in T>>(
			actual = actual,
			onDisposedNext = onDisposedSuccess,
			onDisposedComplete = { },
			onDisposedError = onDisposedError
	) {

		override fun SingleObserver<in T>.subscribe(d: Disposable) {
			this.onSubscribe(d)
		}

		// onSuccess is terminal for a Single, so this one value is the whole result.
		override fun SingleObserver<in T>.next(t: T) {
			this.onSuccess(t)
		}

		override fun SingleObserver<in T>.error(e: Throwable) {
			this.onError(e)
		}
	}
}
