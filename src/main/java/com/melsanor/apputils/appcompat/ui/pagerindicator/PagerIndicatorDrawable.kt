package com.melsanor.apputils.appcompat.ui.pagerindicator

import androidx.annotation.ColorInt

/**
 * A dot of a [BasePagerIndicator]. Its bounds are sized for the selected dot; [setScale] gives the
 * fraction of the bounds to draw, at most 1.
 */
interface PagerIndicatorDrawable {
    fun setScale(scale: Float)

    fun setColor(@ColorInt color: Int)
}
