/*
 * Checks whether a comparator matches a sorted collection's ordering, and treats a sorted set's
 * null comparator as natural ordering.
 */
package com.melsanor.apputils.common.collect

import java.util.Comparator
import java.util.SortedSet

fun Comparator<*>.hasSameComparator(elements: Iterable<*>): Boolean {
    // Plain iterables give false, even if their elements happen to be in order.
    val safeComparator = when (elements) {
        is SortedSet<*> -> elements.safeComparator
        is SortedIterable<*> -> elements.comparator()
        else -> return false
    }
    return this == safeComparator
}

val <E> SortedSet<E>.safeComparator: Comparator<in E>
    get() = comparator() ?: Ordering.natural<Nothing>() as Comparator<in E>
