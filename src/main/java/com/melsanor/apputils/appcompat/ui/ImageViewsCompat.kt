@file:JvmName("ImageViewsCompat")

package com.melsanor.apputils.appcompat.ui

import android.graphics.PorterDuff
import android.widget.ImageView
import androidx.annotation.AttrRes

/**
 * Tint this view with an attribute from the theme.
 */
@Suppress("unused")
@JvmOverloads
fun ImageView.tintAttr(@AttrRes tintAttr: Int, tintMode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN) {
	// SRC_IN keeps the drawable's alpha shape and replaces its colour with the theme colour.
	setColorFilter(context.getThemeColor(tintAttr), tintMode)
}
