/*
 * Adds Kotlin iteration helpers for SparseArray. The values and keys properties build a new
 * iterator for each loop. The forEach helpers walk by index from 0 to size, which is ascending key
 * order.
 */
@file:JvmName("SparseArrays")

package com.melsanor.apputils.common.util

import android.util.SparseArray
import androidx.core.util.keyIterator
import androidx.core.util.valueIterator
import kotlin.ReplaceWith

public val <T> SparseArray<T>.values: Iterable<T>
    get() = object : Iterable<T> {
        override fun iterator() = valueIterator()
    }

public val SparseArray<*>.keys: Iterable<Int>
    get() = object : Iterable<Int> {
        override fun iterator() = keyIterator()
    }

public fun <T> SparseArray<T>.getAndRemove(key: Int): T? {
    // get returns null for a missing key, and remove on a missing key does nothing, so an absent
    // key yields null.
    val value = get(key)
    remove(key)
    return value
}

public fun SparseArray<*>.forEachKey(action: (key: Int) -> Unit) {
    // The size is read once, so removing entries inside action can push keyAt past the end.
    for (i in 0 until size()) {
        action(keyAt(i))
    }
}

public fun <T> SparseArray<T>.forEachValue(action: (value: T) -> Unit) {
    for (i in 0 until size()) {
        action(valueAt(i))
    }
}

@Deprecated(message = "Use android-ktx", replaceWith = ReplaceWith("forEach(block)", "androidx.core.util.forEach"))
public fun <T> SparseArray<T>.forEach(block: (key: Int, value: T) -> Unit) {
    for (i in 0 until size()) {
        block(keyAt(i), valueAt(i))
    }
}
