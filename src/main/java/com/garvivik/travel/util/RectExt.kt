/*
 * Moves a rectangle in place so its center lines up with another's, and returns the same instance
 * for chaining.
 */
package com.garvivik.travel.util

import android.graphics.Rect

fun Rect.centerWithin(rect: Rect): Rect {
    offset(rect.centerX() - centerX(), rect.centerY() - centerY())
    return this
}

fun Rect.centerHorizontallyWithin(rect: Rect): Rect {
    offset(rect.centerX() - centerX(), 0)
    return this
}
