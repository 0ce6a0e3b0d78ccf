/*
 * Runs a drawing block between save and restoreToCount, so the canvas state comes back even if the
 * block throws.
 */
@file:JvmName("Canvases")

package com.melsanor.apputils.common.util

import android.graphics.Canvas

@Deprecated(
    message = "Use withSave",
    replaceWith = ReplaceWith(
        expression = "withSave { block() }",
        imports = ["androidx.core.graphics.withSave"]
    )
)
inline fun Canvas.save(block: () -> Unit) {
    val count = save()
    try {
        block()
    } finally {
        restoreToCount(count)
    }
}
