package com.melsanor.apputils.recyclerview

/**
 * An item that [DiffUtilComparableAdapterState] can compare with the items of an earlier list.
 */
interface DiffUtilComparable<T> {

    /**
     * True if [other] stands for the same item, which may have other contents.
     */
    fun isSameItem(other: T): Boolean

    /**
     * True if [other], the same item, looks the same, so it need not be rebound.
     */
    fun hasSameContents(other: T): Boolean
}
