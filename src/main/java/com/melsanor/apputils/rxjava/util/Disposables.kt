@file:JvmName("Disposables")

package com.melsanor.apputils.rxjava.util

import io.reactivex.disposables.Disposable

/**
 * A convenience function that disposes all disposables in this [Collection], and then clears the collection.
 */
fun <T : Disposable> MutableCollection<T>.disposeAllAndClear() {
    forEach { it.dispose() }
    // The collection is emptied only after every element has been disposed.
    clear()
}

/**
 * Disposes the receiver [Disposable] if it's not null, and then returns null.
 *
 * Usage example:
 * ```
 * class MyViewModel {
 *     val myLiveData = MutableLiveData<Int>()
 *     private var myDisposable: Disposable? = null
 *     fun onSomethingHappened() {
 *         myDisposable = myDisposable.disposeAndNull()
 *         myDisposable = myObservable.subscribe { myLiveData.value = it }
 *     }
 *
 *     fun onCleared() {
 *         myDisposable = myDisposable.disposeAndNull()
 *     }
 * }
 * ```
 */
fun Disposable?.disposeAndNull(): Disposable? {
    this?.dispose()
    // Always returns null so the caller can dispose and reset a field in one assignment.
    return null
}
