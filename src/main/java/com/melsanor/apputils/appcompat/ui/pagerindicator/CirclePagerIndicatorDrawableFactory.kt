/*
 * Supplies a new circle drawable for each dot and ignores the index. The indicator then sets each
 * drawable's scale and colour, and every setter invalidates so the change is redrawn.
 */
package com.melsanor.apputils.appcompat.ui.pagerindicator

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

import kotlin.math.min

/**
 * Dots drawn as filled circles.
 */
object CirclePagerIndicatorDrawableFactory : PagerIndicatorDrawableFactory {

    override fun createDrawable(index: Int): Drawable = CircleDrawable()

    private class CircleDrawable : Drawable(), PagerIndicatorDrawable {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private var scale = 1f

        override fun setScale(scale: Float) {
            this.scale = scale
            invalidateSelf()
        }

        override fun setColor(color: Int) {
            paint.color = color
            invalidateSelf()
        }

        override fun draw(canvas: Canvas) {
            val bounds = bounds
            // The circle fits the shorter side, shrunk by scale: bounds of 20 by 12 at scale 0.5
            // give a radius of 0.5 × 0.5 × 12 = 3.
            val radius = 0.5f * scale * min(bounds.width(), bounds.height())
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint)
        }

        // Paint keeps its alpha inside its colour, so a later setColor replaces the alpha set
        // here.
        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
            invalidateSelf()
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
            invalidateSelf()
        }

        @Suppress("OVERRIDE_DEPRECATION")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
