/*
 * Draws a map label made of a small building pin icon with the given name underneath in the
 * theme's secondary text colour. The drawable sets its own bounds from its intrinsic size when it
 * is built and places the icon once, so draw only paints that stored layout.
 */
package com.garvivik.travel.map

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import com.melsanor.apputils.appcompat.ui.getThemeColor
import com.melsanor.apputils.common.ui.dp2pxSize
import com.melsanor.apputils.common.ui.sp2px
import com.garvivik.travel.R
import com.garvivik.travel.util.centerHorizontallyWithin
import kotlin.math.roundToInt

class BuildingDrawable(
        private val context: Context,
        val name: String,
) : Drawable() {

	private val textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
		typeface = ResourcesCompat.getFont(context, R.font.scania)
		color = context.getThemeColor(android.R.attr.textColorSecondary)
		textSize = context.resources.sp2px(10f)
	}

	val buildingIconDrawable = context.getDrawable(R.drawable.ic_pin_building_small)!!

	/**
	 * This block must stay after textPaint and buildingIconDrawable, because intrinsicWidth and
	 * intrinsicHeight read both; placed above them, it would touch fields that are not yet set.
	 */
	init {
		bounds = Rect(0, 0, intrinsicWidth, intrinsicHeight)
		buildingIconDrawable.bounds = Rect(0, 0, buildingIconDrawable.intrinsicWidth, buildingIconDrawable.intrinsicHeight).centerHorizontallyWithin(bounds)
	}

	override fun draw(canvas: Canvas) {
		buildingIconDrawable.draw(canvas)
		canvas.drawText(name, 0f, buildingIconDrawable.bounds.bottom.toFloat() + textPaint.textSize, textPaint)
	}

	/**
	 * Alpha and colour filter reach only the icon, while the text keeps textPaint's colour.
	 */
	override fun setAlpha(alpha: Int) {
		buildingIconDrawable.alpha = alpha
	}

	override fun setColorFilter(colorFilter: ColorFilter?) {
		buildingIconDrawable.colorFilter = colorFilter
	}

	override fun getOpacity(): Int {
		return PixelFormat.TRANSLUCENT
	}

	/**
	 * The wider of icon and name decides the width; for example, a 24px icon and a 60.4px name
	 * give 60.
	 */
	override fun getIntrinsicWidth(): Int {
		return Math.max(buildingIconDrawable.intrinsicWidth, textPaint.measureText(name).roundToInt())
	}

	override fun getIntrinsicHeight(): Int {
		return (buildingIconDrawable.intrinsicHeight + textPaint.textSize.roundToInt()) + context.resources.dp2pxSize(1f)
	}
}
