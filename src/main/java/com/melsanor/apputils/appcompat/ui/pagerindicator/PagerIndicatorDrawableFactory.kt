package com.melsanor.apputils.appcompat.ui.pagerindicator

import android.graphics.drawable.Drawable

/**
 * Creates the dot drawables of a [BasePagerIndicator]. The drawables must be
 * [PagerIndicatorDrawable]s.
 */
interface PagerIndicatorDrawableFactory {
    fun createDrawable(index: Int): Drawable
}
