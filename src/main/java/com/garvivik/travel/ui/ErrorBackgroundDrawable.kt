/*
 * Draws the filled pink background used by ErrorPopup: a rounded body with a small right-angled
 * tab rising above its top-left corner. Sizes and paint are computed once from the context in the
 * constructor, and alpha and color filter both go to that single paint.
 */
package com.garvivik.travel.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.melsanor.apputils.common.ui.dp2px
import com.garvivik.travel.R

class ErrorBackgroundDrawable(context: Context) : Drawable() {

    val cornerRadius = context.resources.dp2px(4f)
    val triangleSize = context.resources.dp2px(12f)

    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.pink)
        style = Paint.Style.FILL
    }

    override fun draw(canvas: Canvas) {
        val path = Path()
        // The path runs (0,0) to (triangleSize, triangleSize) to (0, 2 × triangleSize) and closes,
        // so with 12 px it spans y 0 to 24; only its upper half, from y 0 to 12, shows above the
        // body.
        path.rLineTo(triangleSize, triangleSize)
        path.rLineTo(-triangleSize, triangleSize)
        path.close()
        canvas.drawPath(path, paint)

        // The body starts at triangleSize, directly under the visible tab, and fills the rest of
        // the canvas width and height.
        canvas.drawRoundRect(
            0f,
            triangleSize,
            canvas.width.toFloat(),
            canvas.height.toFloat(),
            cornerRadius,
            cornerRadius,
            paint
        )
    }

    /**
     * The tab and body share one paint, so alpha affects both.
     */
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
