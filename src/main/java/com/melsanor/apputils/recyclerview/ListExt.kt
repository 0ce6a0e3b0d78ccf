/*
 * Logs a Timber warning when a list lacks RandomAccess, then returns the same list so the call can
 * be chained.
 */
package com.melsanor.apputils.recyclerview

import timber.log.Timber
import java.util.RandomAccess

internal fun <T> List<T>.warnIfNotRandomAccess(): List<T> = apply {
    if (this !is RandomAccess) {
        Timber.w(RuntimeException(
            "The list passed to DiffUtil was not RandomAccess. " +
                "This can be bad for performance. " +
                "List class: ${javaClass.simpleName}"
        ))
    }
}
