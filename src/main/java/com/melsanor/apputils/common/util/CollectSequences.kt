@file:JvmName("CollectSequences")

package com.melsanor.apputils.common.util

import com.google.common.collect.ImmutableCollection
import com.melsanor.apputils.common.collect.ImmutableList
import com.melsanor.apputils.common.collect.ImmutableSet
import com.melsanor.apputils.common.collect.ImmutableSortedSet

inline fun <T> Sequence<T>.toImmutableList(): ImmutableList<T> {
    // Iterates the sequence once into a temporary list before copying, so a sequence that can be
    // iterated only once is spent afterwards.
    return ImmutableList.copyOf(toList())
}

inline fun <T> Sequence<T>.toImmutableSet(): ImmutableSet<T> {
    return ImmutableSet.copyOf(toList())
}

inline fun <T: Comparable<T>> Sequence<T>.toImmutableSortedSet(): ImmutableSortedSet<T> {
    // Orders elements by the natural order of T.
    return ImmutableSortedSet.copyOf(toList())
}

inline fun <T> Sequence<T>.toImmutableSortedSet(comparator: Comparator<T>): ImmutableSortedSet<T> {
    return ImmutableSortedSet.copyOf(comparator, toList())
}

/**
 * Applies the given transform function to each element of the original collection and appends only the non-null results to the given [builder].
 */
@Suppress("NOTHING_TO_INLINE")
inline fun <T, R, B: ImmutableCollection.Builder<R>> Sequence<T>.mapNotNullTo(builder: B, block: (T) -> R?): B {
    // Iterates the sequence once; null results are skipped.
    for (element in this) {
        block(element)?.let(builder::add)
    }
    return builder
}

/**
 * Applies the given [block] function to each element in the original collection and appends the non-null results to the given [builder].
 */
@Suppress("NOTHING_TO_INLINE")
inline fun <T, R, B: ImmutableCollection.Builder<R>> Sequence<T>.mapTo(builder: B, block: (T) -> R?): B {
    // Null results are dropped here too, as in mapNotNullTo.
    for (item in this) block(item)?.let(builder::add)
    return builder
}
