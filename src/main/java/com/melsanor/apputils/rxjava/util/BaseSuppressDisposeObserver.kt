/*
 * Keeps an Rx source running after its downstream observer, held in the atomic reference,
 * disposes. While the reference is set, signals go to the subclass hooks; after dispose() clears
 * it, they go to the onDisposed callbacks. onSuccess reuses onNext, so one class serves all four
 * observer kinds.
 */
package com.melsanor.apputils.rxjava.util

import io.reactivex.CompletableObserver
import io.reactivex.MaybeObserver
import io.reactivex.Observer
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.Exceptions
import io.reactivex.plugins.RxJavaPlugins
import java.util.concurrent.atomic.AtomicReference

abstract class BaseSuppressDisposeObserver<T : Any, O : Any>(
    actual: O,
    private val onDisposedNext: (T) -> Unit,
    private val onDisposedComplete: () -> Unit,
    private val onDisposedError: (Throwable) -> Unit
) : AtomicReference<O>(actual), Disposable, Observer<T>, SingleObserver<T>, MaybeObserver<T>, CompletableObserver {

    /**
     * Set by onSubscribe; isDisposed must not be called before that while the observer is still
     * attached.
     */
    protected lateinit var disposable: Disposable

    override fun onSubscribe(d: Disposable) {
        disposable = d
        get()?.apply { subscribe(this@BaseSuppressDisposeObserver) }
    }

    override fun onNext(t: T) {
        get()?.apply { next(t) } ?: try {
            onDisposedNext(t)
        } catch (e: Throwable) {
            Exceptions.throwIfFatal(e)
            // A failing onDisposedNext cancels the upstream so no further items reach it, and the
            // error then goes to onDisposedError.
            disposable.dispose()
            onDisposedError(e)
        }
    }

    override fun onSuccess(t: T) {
        onNext(t)
    }

    override fun onComplete() {
        get()?.apply { complete() } ?: try {
            onDisposedComplete()
        } catch (e: Throwable) {
            Exceptions.throwIfFatal(e)
            RxJavaPlugins.onError(e)
        }
    }

    override fun onError(e: Throwable) {
        get()?.apply { this.error(e) } ?: try {
            onDisposedError(e)
        } catch (e1: Throwable) {
            Exceptions.throwIfFatal(e1)
            RxJavaPlugins.onError(e1)
        }
    }

    protected abstract fun O.subscribe(d: Disposable)

    protected open fun O.next(t: T) {
    }

    protected open fun O.complete() {
    }

    protected abstract fun O.error(e: Throwable)

    override fun isDisposed(): Boolean = get()?.run { disposable.isDisposed } ?: true

    /**
     * Clears only the downstream reference; the upstream disposable is left running.
     */
    override fun dispose() {
        set(null)
    }

}
