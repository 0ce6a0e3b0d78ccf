@file:JvmName("CollectIterables")

package com.melsanor.apputils.common.util

import com.google.common.collect.ImmutableCollection

/**
 * Applies the given transform function to each element of the original collection and appends only the non-null results to the given [builder].
 */
@Suppress("NOTHING_TO_INLINE")
inline fun <T, R, B: ImmutableCollection.Builder<R>> Iterable<T>.mapNotNullTo(builder: B, block: (T) -> R?): B {
    for (element in this) {
        // Null results are skipped; the same builder is returned for chaining.
        block(element)?.let(builder::add)
    }
    return builder
}

/**
 * Applies the given [block] function to each element in the original collection and appends the non-null results to the given [builder].
 */
@Suppress("NOTHING_TO_INLINE")
inline fun <T, R, B: ImmutableCollection.Builder<R>> Iterable<T>.mapTo(builder: B, block: (T) -> R?): B {
    // Null results are dropped here as well, exactly as in mapNotNullTo.
    for (item in this) block(item)?.let(builder::add)
    return builder
}
