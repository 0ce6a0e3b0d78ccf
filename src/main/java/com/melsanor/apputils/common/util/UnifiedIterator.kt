package com.melsanor.apputils.common.util

/**
 * Iterates the elements of each of [iterables], one iterable after the other.
 */
class UnifiedIterator<T>(private val iterables: List<Iterable<T>>) : Iterator<T> {

    private var nextIndex = 0

    private var current: Iterator<T> = emptyList<T>().iterator()

    override fun hasNext(): Boolean {
        // Empty iterables are passed over.
        while (!current.hasNext()) {
            if (nextIndex == iterables.size) {
                return false
            }
            current = iterables[nextIndex++].iterator()
        }
        return true
    }

    override fun next(): T {
        if (!hasNext()) {
            throw NoSuchElementException()
        }
        return current.next()
    }
}
