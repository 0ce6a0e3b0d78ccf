@file:JvmName("Drawables")

package com.melsanor.apputils.common.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable

/**
 * Draws this drawable into a new bitmap the size of its bounds. A drawable whose bounds are still
 * empty is first given its intrinsic size.
 */
fun Drawable.renderAsBitmap(): Bitmap {
    if (bounds.isEmpty) {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }
    val bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888)
    // Bounds need not start at 0,0 (an animated bounds rect moves), so the canvas is shifted to
    // put the bounds' corner at the bitmap's corner.
    val canvas = Canvas(bitmap)
    canvas.translate(-bounds.left.toFloat(), -bounds.top.toFloat())
    draw(canvas)
    return bitmap
}

fun Drawable.drawIfVisible(canvas: Canvas) {
    if (isVisible) {
        draw(canvas)
    }
}
