/*
 * Draws one line of text with a given paint, and reports the text's measured pixel bounds as its
 * intrinsic size. Paint and text are mutable, so each size query and each draw remeasures them.
 */
package com.garvivik.travel.ui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

class TextDrawable(
    var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG),
    var text: String = ""
) : Drawable() {

    override fun draw(canvas: Canvas) {
        // textBounds is relative to the baseline: with left 1, top -10, bottom 3 and a bounds
        // centre of 20, x is -1 and y is 20 + 6.5 - 3 = 23.5, so the glyphs span 13.5 to 26.5
        // around the centre.
        val textBounds = getIntrinsicBounds()
        canvas.drawText(
            text,
            (-textBounds.left).toFloat(),
            bounds.exactCenterY() + textBounds.height() / 2f - textBounds.bottom,
            paint
        )
    }

    override fun getIntrinsicWidth() = getIntrinsicBounds().width()

    override fun getIntrinsicHeight() = getIntrinsicBounds().height()

    /**
     * One Rect is reused by every measurement, so each call overwrites the value returned before
     * it.
     */
    private val intrinsicBounds = Rect()
    private fun getIntrinsicBounds(): Rect {
        paint.getTextBounds(text, 0, text.length, intrinsicBounds)
        return intrinsicBounds
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }
}
