/*
 * Draws a white pin-shaped label: a rounded box holding the text, with a small downward triangle
 * under its centre and a soft drop shadow. Its intrinsic size is built from the text width and
 * font height plus padding, a margin on each side and the triangle height, and the constructor
 * sets the bounds to that size. draw lays out the box and text from the current bounds, so the
 * pieces line up only when those bounds keep the intrinsic size.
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
import androidx.core.content.res.ResourcesCompat

import com.melsanor.apputils.appcompat.ui.getThemeColor
import com.melsanor.apputils.common.ui.dp2px
import com.melsanor.apputils.common.ui.sp2px
import com.garvivik.travel.R

class TextPinDrawable(private val context: Context, val text: String) : Drawable() {

    private val cornerRadius = context.resources.dp2px(2f)
    private val triangleHeight = context.resources.dp2px(14f)
    private val triangleWidth = context.resources.dp2px(10f)
    /**
     * Lazy because textPaint is declared further down; an eager read here would find it still
     * unset, while the first real use, from init, comes after it is built.
     */
    private val textWidth by lazy { textPaint.measureText(text) }

    private val horizontalPadding = context.resources.dp2px(6.5f)
    private val verticalPadding = context.resources.dp2px(4f)
    private val margin = context.resources.dp2px(2f)

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.white)
        style = Paint.Style.FILL
        val shadowRadius = context.resources.dp2px(2f)
        setShadowLayer(
            shadowRadius,
            0f,
            context.resources.dp2px(1f),
            ContextCompat.getColor(context, R.color.black_30)
        )
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = setTypeface(ResourcesCompat.getFont(context, R.font.scania_sans_bold))
        color = context.getThemeColor(android.R.attr.textColorPrimary)
        textSize = context.resources.sp2px(12f)
    }

    init {
        // init runs after every property above it is set, so intrinsicWidth and intrinsicHeight
        // can read the paints and sizes, and callers need not set bounds themselves.
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }

    override fun draw(canvas: Canvas) {
        // top is the box's bottom edge and the triangle's base; below it sit the triangle and one
        // margin.
        val top = bounds.height() - margin - triangleHeight
        val background = Path().apply {
            addRoundRect(margin, margin, bounds.width() - margin, top, cornerRadius, cornerRadius, Path.Direction.CW)
            val centerX = bounds.exactCenterX()
            moveTo(centerX - triangleWidth / 2, top)
            rLineTo(triangleWidth, 0f)
            // The triangle ends triangleHeight below top, at its tip under the horizontal centre.
            rLineTo(-triangleWidth / 2, triangleHeight)
            close()
        }

        canvas.drawPath(background, backgroundPaint)

        // The baseline sits one descent plus verticalPadding above the box bottom, so descenders
        // end verticalPadding above it.
        val textBaseline = top - verticalPadding - textPaint.descent()
        canvas.drawText(text, margin + horizontalPadding, textBaseline, textPaint)
    }

    /**
     * Alpha and color filter go to both paints so the box and text fade and tint together.
     */
    override fun setAlpha(alpha: Int) {
        backgroundPaint.alpha = alpha
        textPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        backgroundPaint.colorFilter = colorFilter
        textPaint.colorFilter = colorFilter
    }

    /**
     * With 40 px of text, margin 2 and horizontal padding 6.5, width is ceil(40 + 2 × 8.5) = 57;
     * rounding up keeps fractional pixels from being clipped.
     */
    override fun getIntrinsicWidth() = kotlin.math.ceil((textWidth + 2 * (margin + horizontalPadding)).toDouble()).toInt()

    /**
     * With font height 14, margin 2, vertical padding 4 and triangle 14, height is ceil(14 + 2 × 6
     * + 14) = 40, leaving the box from 2 to 24 and the tip at 38.
     */
    override fun getIntrinsicHeight() =
        kotlin.math.ceil(
            (textPaint.descent() - textPaint.ascent() + 2 * (margin + verticalPadding) + triangleHeight).toDouble()
        ).toInt()

    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
