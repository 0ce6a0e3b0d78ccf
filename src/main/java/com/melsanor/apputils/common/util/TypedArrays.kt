@file:JvmName("TypedArrays")

package com.melsanor.apputils.common.util

import android.content.res.TypedArray

/**
 * A variant of [Closeable.use] for [TypedArray], which uses
 * [TypedArray.recycle] instead of [TypedArray.close].
 */
inline fun TypedArray.use(block: (TypedArray) -> Unit) {
    // recycle() runs even when block throws.
    try {
        block(this)
    } finally {
        recycle()
    }
}
