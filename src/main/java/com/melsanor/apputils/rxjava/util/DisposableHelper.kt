package com.melsanor.apputils.rxjava.util

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableContainer

/**
 * Manages [Disposable] during Android [LifecycleOwner] events.
 *
 * Adds to this class an [Rx Observable], or a [Single] or any other [Disposable]. Resources added before calling
 * [onStart] or after calling [onStop] will be immediately disposed. Resources added in between are disposed on the
 * next [onStop] or [disposeAll].
 */
class DisposableHelper : DefaultLifecycleObserver, DisposableContainer {

    private companion object {
        /**
         * Shared and already disposed, so anything added before the first onStart is disposed at
         * once and add returns false.
         */
        private val DISPOSED_COMPOSITE_DISPOSABLE: CompositeDisposable = CompositeDisposable().apply { dispose() }
    }

    private var compositeDisposable: CompositeDisposable = DISPOSED_COMPOSITE_DISPOSABLE
    val size get() = compositeDisposable.size()
    val isEmpty get() = size == 0

    override fun onStart(owner: LifecycleOwner) {
        compositeDisposable = CompositeDisposable()
    }

    override fun onStop(owner: LifecycleOwner) {
        // Dispose rather than clear, so additions after onStop and before the next onStart are
        // disposed immediately.
        compositeDisposable.dispose()
    }

    fun disposeAll() {
        // Unlike onStop, clear keeps the composite open, so later additions are still tracked.
        compositeDisposable.clear()
    }

    override fun add(d: Disposable?) = d?.let { compositeDisposable.add(d) } ?: false
    /**
     * add runs for every element even after a failure. The result is true only if all were added.
     */
    fun addAll(vararg disposables: Disposable) = disposables.fold(true) { result, d -> add(d) && result }
    override fun remove(d: Disposable?) = d?.let { compositeDisposable.remove(d) } ?: false
    override fun delete(d: Disposable?) = d?.let { compositeDisposable.delete(d) } ?: false
}
