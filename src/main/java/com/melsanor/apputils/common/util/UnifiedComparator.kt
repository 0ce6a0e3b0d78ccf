package com.melsanor.apputils.common.util

/**
 * Compares with each comparator in turn; the first that does not find the two equal decides.
 */
class UnifiedComparator<T>(private val comparators: Collection<Comparator<T>>) : Comparator<T> {

    constructor(vararg comparators: Comparator<T>) : this(comparators.asList())

    override fun compare(first: T, second: T): Int {
        for (comparator in comparators) {
            val result = comparator.compare(first, second)
            if (result != 0) {
                return result
            }
        }
        return 0
    }
}
