package com.melsanor.apputils.common.util

import android.util.ArrayMap

/**
 * A version of [forEach] that avoids creation of a temporary Iterator
 * by iterating directly over the indices of the mapped structure.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun <K, V> ArrayMap<K, V>.forEachOptimized(action: (K, V) -> Unit) {
    // Size is read once, so action must not add or remove entries while iterating.
    repeat(size) { index ->
        val key = keyAt(index)
        val value = valueAt(index)
        action(key, value)
    }
}
