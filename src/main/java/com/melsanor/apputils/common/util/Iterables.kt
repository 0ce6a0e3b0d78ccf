package com.melsanor.apputils.common.util

import java.util.RandomAccess

/**
 * Returns `true` if this iterable has no elements.
 *
 * Optimized for when [Iterable] is an instance of a [Collection].
 */
fun Iterable<*>.isEmpty(): Boolean = (this as? Collection<*>)?.isEmpty() ?: !iterator().hasNext()

/**
 * Returns `true` if the first element of this iterable that matches the given [predicate] is not `null`.
 *
 * Iteration stops at the first matching element.
 */
inline fun <T> Iterable<T>.contains(predicate: (T) -> Boolean): Boolean = firstOrNull(predicate) != null

/**
 * Returns the first non-`null` value produced by [mapper] from this iterable.
 */
inline fun <T, R> Iterable<T>.firstNotNullOrNull(mapper: (T) -> R?): R? {
    for (item in this) {
        // Returns on the first non-null result, so mapper is never called for later elements. If
        // mapper returns null for every element, or the iterable is empty, the result is null.
        mapper(item)?.let { return it }
    }
    return null
}

/**
 * Returns a list of all the elements from this iterable sorted according to the comparators provided,
 * in that order, trying the next comparator if any of the previous ones return 0.
 */
fun <T> Iterable<T>.sortedWith(
        comparator1: Comparator<T>,
        comparator2: Comparator<T>,
        vararg otherComparators: Comparator<T>
): List<T> = sortedWith(
        UnifiedComparator(
                comparator1,
                comparator2,
                *otherComparators
        )
)

/**
 * Returns a list of all the elements from this iterable sorted according to the comparators provided,
 * in that order, trying the next comparator if any of the previous ones return 0.
 */
fun <T> Iterable<T>.sortedWith(
        comparators: Collection<Comparator<T>>
): List<T> = sortedWith(UnifiedComparator(comparators))

/**
 * Return iterable with values from multiple iterables.
 * IMPORTANT: The receiver [List] must be random access.
 */
fun <T, L : List<Iterable<T>>> L.flattenedIterable(): Iterable<T> {
    // A list without RandomAccess, such as a LinkedList, fails here with IllegalArgumentException
    // before any iterator is built.
    require(this is RandomAccess)
    // Each iterator() call builds a new UnifiedIterator over this list, so the returned Iterable
    // can be walked more than once.
    return Iterable { UnifiedIterator(this) }
}

/**
 * Return iterable with values from multiple iterables
 */
fun <T> flattenedIterable(vararg iterables: Iterable<T>): Iterable<T> = iterables.asList().flattenedIterable()
