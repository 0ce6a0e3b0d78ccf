package com.melsanor.apputils.common.collect

/**
 * An [Iterable] whose elements come in the order of [comparator].
 */
interface SortedIterable<T> : Iterable<T> {
    fun comparator(): Comparator<in T>
}
