/*
 * Draws a white speech-bubble badge with a shadow, showing the minutes until departure or a
 * departing-now label when the minutes are zero or negative. The bubble is a rounded rectangle
 * with a tail at its lower left. Its intrinsic size comes from the measured text plus padding,
 * margin and tail size, so the text fits inside the box.
 */
package com.garvivik.travel.map

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.TextPaint
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.melsanor.apputils.common.ui.dp2px
import com.melsanor.apputils.common.ui.sp2px
import com.garvivik.travel.R

class DepartureTimeDrawable(private val context: Context,
							minutesToDeparture: Long
) : Drawable() {
	private val text: String = if (minutesToDeparture > 0) {
		context.getString(R.string.general_minutesShortFormatted_label, minutesToDeparture)
	} else {
		context.getString(R.string.map_departureTimePopupDepartingNow_label)
	}

	/**
	 * These sizes are pixels converted from dp; padding (4dp) exceeds margin (2dp), so the tail's
	 * top edge falls inside the rectangle and the two shapes join.
	 */
	private val cornerRadius = context.resources.dp2px(4f)
	private val triangleSize = context.resources.dp2px(5f)
	private val margin = context.resources.dp2px(2f)
	private val padding = context.resources.dp2px(4f)

	private var textPaint: Paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
		typeface = ResourcesCompat.getFont(context, R.font.scania)
		color = Color.BLACK
		textSize = context.resources.sp2px(12f)
	}

	private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
		color = ContextCompat.getColor(context, R.color.white)
		style = Paint.Style.FILL
		setShadowLayer(context.resources.dp2px(2f), 0f, context.resources.dp2px(1f), ContextCompat.getColor(context, R.color.black_30))
	}

	override fun draw(canvas: Canvas) {
		val path = Path()

		path.addRoundRect(margin, margin, bounds.width() - margin, bounds.height() - triangleSize - margin, cornerRadius, cornerRadius, Path.Direction.CW)

		// The tail runs from the bottom-left corner up by triangleSize plus padding, then right by
		// the same amount, and closes back diagonally.
		path.moveTo(margin, bounds.height().toFloat())
		path.rLineTo(0f, -triangleSize - padding)
		path.rLineTo(triangleSize + padding, 0f)
		path.close()

		canvas.drawPath(path, backgroundPaint)
		canvas.drawText(text, margin + padding, bounds.height() - margin - triangleSize - padding, textPaint)
	}

	override fun getIntrinsicWidth(): Int {
		// At 2px per dp, for example, a 40.3px text gives 40.3 + 2*(8+4) = 64.3, which rounds up
		// to 65.
		return Math.ceil((textPaint.measureText(text) + 2 * (padding + margin)).toDouble()).toInt()
	}

	override fun getIntrinsicHeight(): Int {
		return Math.ceil((textPaint.descent() - textPaint.ascent() + 2 * padding + 2 * margin + triangleSize).toDouble()).toInt()
	}

	/**
	 * Only the background responds; the text stays black.
	 */
	override fun setAlpha(alpha: Int) {
		backgroundPaint.alpha = alpha
	}

	override fun setColorFilter(colorFilter: ColorFilter?) {
		backgroundPaint.colorFilter = colorFilter
	}

	override fun getOpacity(): Int {
		return PixelFormat.TRANSLUCENT
	}
}
