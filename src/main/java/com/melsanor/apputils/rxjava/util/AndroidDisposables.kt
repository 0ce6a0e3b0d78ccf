/*
 * Disposes every value of a SparseArray in index order, then empties the array.
 */
package com.melsanor.apputils.rxjava.util

import android.util.SparseArray
import io.reactivex.disposables.Disposable

/** Disposes all disposables before clearing [this] */
fun <T : Disposable> SparseArray<T>.disposeAllAndClear() {
    for (index in 0 until size()) {
        keyAt(index)
        valueAt(index).dispose()
    }
    clear()
}
