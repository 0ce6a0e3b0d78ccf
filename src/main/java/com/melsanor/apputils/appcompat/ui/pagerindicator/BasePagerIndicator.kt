/*
 * Draws a horizontal row of page dots whose size and color follow a fractional current position
 * supplied by a subclass. Subclasses report the item count and position and call recreateDrawables
 * when the count may change, which builds one drawable per item from drawableFactory and requests
 * layout. onLayout places the dots, centered as a group, in bounds sized for the selected scale,
 * and updateDrawables then restyles each dot by its distance from currentPosition. Measuring asks
 * for room for every dot at selected size plus spacing and padding, unless the parent gives an
 * exact size.
 */
package com.melsanor.apputils.appcompat.ui.pagerindicator

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import androidx.annotation.AttrRes
import androidx.annotation.CallSuper
import androidx.annotation.StyleRes
import androidx.appcompat.content.res.AppCompatResources

import com.melsanor.apputils.appcompat.R
import com.melsanor.apputils.appcompat.ui.DrawableContainerView
import com.melsanor.apputils.common.ui.dp2pxSize
import com.melsanor.apputils.common.util.ArgbEvaluator
import com.melsanor.apputils.common.util.lerp

import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

abstract class BasePagerIndicator @JvmOverloads constructor(
		context: Context,
		attrs: AttributeSet? = null,
		@AttrRes defStyleAttr: Int = R.attr.bonPagerIndicatorStyle,
		@StyleRes defStyleRes: Int = R.style.Widget_AppUtils_PagerIndicator)
	: DrawableContainerView(context, attrs, defStyleAttr) {

	/**
	 * Fractional page position, where 2.5 means halfway between items 2 and 3; updateDrawables
	 * reads it on every restyle.
	 */
	internal abstract val currentPosition : Float

	/**
	 * Returns the number of items in the container.
	 */
	protected abstract val itemCount: Int

	private val tempRect = Rect()

	/**
	 * Resolved from color by its setter, so they stay 0 until color is assigned.
	 */
	private var normalColor: Int = 0
	private var selectedColor: Int = 0

	/**
	 * Applied to the existing drawables at once, and to new ones in recreateDrawables.
	 */
	var colorFilter: ColorFilter? = null
		set(value) {
			field = value
			for (drawable in drawables) {
				drawable.colorFilter = value
			}
		}

	var color: ColorStateList = ColorStateList.valueOf(Color.WHITE)
		set(value) {
			field = value
			// Normal is the color for the enabled state and selected is the color for enabled plus
			// selected, each falling back to the list's default color.
			normalColor = value.getColorForState(STATE_NORMAL, value.defaultColor)
			selectedColor = value.getColorForState(STATE_SELECTED, value.defaultColor)
			updateDrawables()
			invalidate()
		}

	var drawableFactory: PagerIndicatorDrawableFactory = CirclePagerIndicatorDrawableFactory
		set(value) {
			field = value
			recreateDrawables()
		}

	var spacing: Int = 0
		set(value) {
			field = value
			requestLayout()
		}

	var diameter: Int = 0
		set(size) {
			field = size
			requestLayout()
		}

	/****** Public Interface *********************************************************************/

	var selectedScale: Float = 0f
		set(value) {
			field = value
			requestLayout()
		}

	init {
		// Set up defaults
		setWillNotDraw(false)
		diameter = resources.dp2pxSize(5f)
		selectedScale = 1.8f
		spacing = 2 * diameter
		// Load attributes
		color = ColorStateList.valueOf(Color.WHITE)
		val attrA = context.obtainStyledAttributes(attrs, R.styleable.BasePagerIndicator, defStyleAttr, defStyleRes)
		val colorId = attrA.getResourceId(R.styleable.BasePagerIndicator_android_color, 0)
		// A resource id of 0 means the attribute holds a plain color rather than a color-list
		// reference; in that case the layout preview falls back to red.
		color = if (colorId == 0) {
			ColorStateList.valueOf(attrA.getColor(R.styleable.BasePagerIndicator_android_color, if (isInEditMode) Color.RED else Color.WHITE))
		} else {
			AppCompatResources.getColorStateList(context, colorId)
		}
		diameter = attrA.getDimensionPixelSize(
				R.styleable.BasePagerIndicator_bonIndicatorDiameter,
				diameter)
		selectedScale = attrA.getFloat(
				R.styleable.BasePagerIndicator_bonSelectedIndicatorScale,
				selectedScale)

		// The default is twice the diameter that was just read, so spacing follows a themed
		// diameter unless it is set itself.
		spacing = attrA.getDimensionPixelOffset(
				R.styleable.BasePagerIndicator_bonIndicatorSpacing,
				spacing)
		
		attrA.recycle()
	}

	fun setColorFilter(color: Int, mode: PorterDuff.Mode) {
		this.colorFilter = PorterDuffColorFilter(color, mode)
	}

	override fun verifyDrawable(who: Drawable): Boolean {
		// Lets the view accept invalidation requests from the dot drawables, whose callback is set
		// to this view.
		return super.verifyDrawable(who) || who in drawables
	}

	@CallSuper
	internal fun recreateDrawables() {
		unregisterAllDrawables()
		val itemCount = itemCount
		// New drawables need the view as callback and the current filter reapplied; the count
		// changes the measured width, so layout is requested.
		for (i in 0 until itemCount) {
			val drawable = drawableFactory.createDrawable(i)
			drawable.callback = this
			drawable.colorFilter = colorFilter
			registerDrawable(drawable, true)
		}
		requestLayout()
	}

	private fun layoutDrawables() {
		val drawables = drawables
		val size = drawables.size
		val height = height
		val y = height / 2
		// Every dot gets a square of the selected size, and smaller dots are scaled inside it.
		// Example: diameter 10, scale 1.8, 3 dots, spacing 20, width 200, no padding gives half 9,
		// size 18, total 94, free space 106, startX 62, so centers fall at 62, 100 and 138.
		val halfSelectedBoundsSize = floor(0.5f * selectedScale * diameter).toInt()
		val width = width
		val left = paddingLeft
		val right = paddingRight
		val indicatorSize = 2 * halfSelectedBoundsSize
		val totalSize = size * indicatorSize + (size - 1) * spacing
		val totalSpace = width - left - right - totalSize
		val startX = ((totalSpace + indicatorSize) / 2f).roundToInt()
		val layoutRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
		var x = startX
		var step = indicatorSize + spacing
		// In right-to-left layouts the first dot is mirrored from the right edge and later dots
		// step leftward.
		if (layoutRtl) {
			step = -step
			x = width - right - startX
		} else {
			x += left
		}
		for (drawable in drawables) {
			// An empty rect moved to the center and inset by a negative amount grows into a square
			// around that center.
			tempRect.setEmpty()
			tempRect.offsetTo(x, y)
			tempRect.inset(-halfSelectedBoundsSize, -halfSelectedBoundsSize)
			drawable.bounds = tempRect
			x += step
		}
		updateDrawables()
	}

	protected fun updateDrawables() {
		// Example: with currentPosition 1.3, dot 1 gets diff 0.3, dot 2 gets 0.7, and dot 0 is
		// clamped to 1.
		for ((i, drawable) in drawables.withIndex()) {
			// Calculate how different from current i this child is as a normalized value
			val diff = min(abs(currentPosition - i), 1f)

			// Calculate scale
			val scale = lerp(selectedScale, 1f, diff)
			(drawable as PagerIndicatorDrawable).setScale(scale / selectedScale)

			// Set color
			val color = ArgbEvaluator(diff, selectedColor, normalColor)
			drawable.setColor(color)
		}
	}

	override fun getSuggestedMinimumHeight(): Int {
		// Example: diameter 10, scale 1.8 and 2 px padding top and bottom need ceil(18 + 4) = 22.
		return max(Math.ceil((diameter.toFloat() * selectedScale + paddingTop + paddingBottom).toDouble()).toInt(), super.getSuggestedMinimumHeight())
	}

	override fun getSuggestedMinimumWidth(): Int {
		// Get wanted width from paddings
		val paddingWidth = paddingLeft + paddingRight

		// Start from the default minimum width
		var width = super.getSuggestedMinimumWidth()

		val count = itemCount

		// Add required width
		if (count > 0) {
			// This uses the unrounded selected size, while layoutDrawables floors half of it, so
			// the two can differ by a pixel per dot.
			val indicatorsWidth = selectedScale * diameter * count
			val spacingTotal = (count - 1) * spacing
			width = max(Math.ceil((indicatorsWidth + spacingTotal + paddingWidth).toDouble()).toInt(), width)
		}

		return width
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		var widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
		val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
		var heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
		val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)

		// Determine the width
		when (widthMode) {
			// An exact size is kept even if it is too small for all dots; the suggested minimum is
			// used otherwise, capped by any AT_MOST limit.
			View.MeasureSpec.EXACTLY -> {
			}
			View.MeasureSpec.AT_MOST -> widthSize = Math.min(widthSize, suggestedMinimumWidth)
			View.MeasureSpec.UNSPECIFIED -> widthSize = suggestedMinimumWidth
		}

		// Determine the height
		when (heightMode) {
			View.MeasureSpec.EXACTLY -> {
			}
			View.MeasureSpec.AT_MOST -> heightSize = Math.min(heightSize, suggestedMinimumHeight)
			View.MeasureSpec.UNSPECIFIED -> heightSize = suggestedMinimumHeight
		}

		setMeasuredDimension(widthSize, heightSize)
	}

	override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
		super.onLayout(changed, l, t, r, b)
		// Bounds depend on the final width, height and layout direction, so dots are placed only
		// after layout.
		layoutDrawables()
	}

	companion object {
		private val STATE_NORMAL = intArrayOf(android.R.attr.state_enabled)
		private val STATE_SELECTED = intArrayOf(android.R.attr.state_enabled, android.R.attr.state_selected)
	}
}
