/*
 * Extension functions over JDK collections, most of which wrap java.util.Collections factories.
 * The as* functions return views backed by the receiver, so later changes to the receiver still
 * show through. The to* functions first copy with Kotlin's toSet, toList, toSortedSet, toMap or
 * toSortedMap, so the result is detached from the source. Separate helpers drain one collection
 * into another, sort by several comparators through UnifiedComparator, and iterate random-access
 * lists by index. JvmName exposes these as static methods of a Java class named Collections.
 */
@file:JvmName("Collections")

package com.melsanor.apputils.common.collect

import com.melsanor.apputils.common.util.UnifiedComparator
import java.util.NavigableMap
import java.util.NavigableSet
import java.util.RandomAccess
import java.util.SortedMap
import java.util.SortedSet

// Moves all elements into output and leaves this collection empty.
inline fun <E, C : MutableCollection<in E>> MutableCollection<E>.consumeElementsTo(output: C): C {
    // If output were this collection, addAll followed by clear would leave it empty and lose every
    // element, so the same instance is rejected with IllegalArgumentException.
    require(output !== this)
    output.addAll(this)
    clear()
    return output
}

/**
 * The ArrayList is presized to the current size, so addAll does not need to regrow it, and the
 * list keeps this collection's iteration order.
 */
inline fun <E> MutableCollection<E>.consumeElements(): List<E> = consumeElementsTo(ArrayList(size))

// region asUnmodifiable()

fun <T> Set<T>.asUnmodifiable(): Set<T> = java.util.Collections.unmodifiableSet(this)

/**
 * Only writes made through the returned wrapper throw UnsupportedOperationException; mutations
 * made directly on the receiver stay visible in it.
 */
fun <T> SortedSet<T>.asUnmodifiable(): SortedSet<T> = java.util.Collections.unmodifiableSortedSet(this)

fun <T> List<T>.asUnmodifiable(): List<T> = java.util.Collections.unmodifiableList(this)

fun <T> Collection<T>.asUnmodifiable(): Collection<T> = java.util.Collections.unmodifiableCollection(this)

fun <K, V> Map<K, V>.asUnmodifiable(): Map<K, V> = java.util.Collections.unmodifiableMap(this)

fun <K, V> SortedMap<K, V>.asUnmodifiable(): SortedMap<K, V> = java.util.Collections.unmodifiableSortedMap(this)

// endregion

// region toUnmodifiable*()

fun <T> Iterable<T>.toUnmodifiableSet(): Set<T> =
        java.util.Collections.unmodifiableSet(toSet())

/**
 * Natural ordering collapses elements whose compareTo returns 0, keeping the first one added.
 */
fun <T : Comparable<T>> Iterable<T>.toUnmodifiableSortedSet(): SortedSet<T> =
        java.util.Collections.unmodifiableSortedSet(toSortedSet())

/**
 * Elements that the comparator ranks as equal are collapsed, and the first one encountered is
 * kept.
 */
fun <T> Iterable<T>.toUnmodifiableSortedSet(comparator: Comparator<T>): SortedSet<T> =
        java.util.Collections.unmodifiableSortedSet(toSortedSet(comparator))

fun <T> Iterable<T>.toUnmodifiableList(): List<T> =
        java.util.Collections.unmodifiableList(toList())

fun <K, V> Map<K, V>.toUnmodifiableMap(): Map<K, V> =
        java.util.Collections.unmodifiableMap(toMap())

/**
 * Keys that compare equal collapse into one entry, and the value from the later entry replaces the
 * earlier one.
 */
fun <K : Comparable<K>, V> Map<K, V>.toUnmodifiableSortedMap(): SortedMap<K, V> =
        java.util.Collections.unmodifiableSortedMap(toSortedMap())

fun <K, V> Map<K, V>.toUnmodifiableSortedMap(comparator: Comparator<K>): SortedMap<K, V> =
        java.util.Collections.unmodifiableSortedMap(toSortedMap(comparator))

// endregion

// region sorting with UnifiedComparator

fun <T> MutableList<T>.sortWith(comparator1: Comparator<T>, comparator2: Comparator<T>, vararg otherComparators: Comparator<T>) {
    // Requiring two named parameters guarantees at least two comparators; the array keeps the
    // argument order before it is spread into UnifiedComparator's vararg.
    val comparators = arrayOf(comparator1, comparator2, *otherComparators)
    this.sortWith(UnifiedComparator(*comparators))
}

fun <T> MutableList<T>.sortWith(comparators: Collection<Comparator<T>>) {
    this.sortWith(UnifiedComparator(comparators))
}

// endregion

// Index-based iteration, avoiding an Iterator allocation on random-access lists.
inline fun <T, L> L.forEachOptimized(action: (T) -> Unit)
        where L : List<T>, L : RandomAccess {
    // The size is read once, so if action changes the list's size, indexing can skip elements or
    // go out of bounds.
    repeat(this.size) {
        action(this[it])
    }
}

/**
 * The returned wrapper serialises single calls, but iterating over it still needs a manual
 * synchronized block on the wrapper itself.
 */
fun <T> Collection<T>.asSynchronized(): Collection<T> = java.util.Collections.synchronizedCollection(this)

fun <T> List<T>.asSynchronized(): List<T> = java.util.Collections.synchronizedList(this)

/**
 * This keeps the MutableList type so that writes go through the wrapper's lock; asSynchronized
 * returns the same kind of wrapper typed as a read-only List.
 */
fun <T> MutableList<T>.asSynchronizedMutable(): MutableList<T> = java.util.Collections.synchronizedList(this)

fun <T> Set<T>.asSynchronized(): Set<T> = java.util.Collections.synchronizedSet(this)

fun <T> MutableSet<T>.asSynchronizedMutable(): MutableSet<T> = java.util.Collections.synchronizedSet(this)

fun <T> SortedSet<T>.asSynchronized(): SortedSet<T> = java.util.Collections.synchronizedSortedSet(this)

fun <T> NavigableSet<T>.asSynchronized(): NavigableSet<T> = java.util.Collections.synchronizedNavigableSet(this)

fun <K, V> Map<K, V>.asSynchronized(): Map<K, V> = java.util.Collections.synchronizedMap(this)

fun <K, V> MutableMap<K, V>.asSynchronizedMutable(): MutableMap<K, V> = java.util.Collections.synchronizedMap(this)

fun <K, V> SortedMap<K, V>.asSynchronized(): SortedMap<K, V> = java.util.Collections.synchronizedSortedMap(this)

fun <K, V> NavigableMap<K, V>.asSynchronized(): NavigableMap<K, V> = java.util.Collections.synchronizedNavigableMap(this)
