/*
 * Overwrites every slot in place with filler(index) and returns the same array retyped.
 */
package com.melsanor.apputils.common.util

@Suppress("NOTHING_TO_INLINE")
inline fun <T, R : T> Array<T>.fill(filler: (Int) -> R): Array<R> {
    for (i in indices) {
        this[i] = filler(i)
    }

    @Suppress("UNCHECKED_CAST")
    return this as Array<R>
}
