@file:JvmName("SwipeRefreshLayouts")

package com.melsanor.apputils.appcompat.ui

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.melsanor.apputils.appcompat.R

/**
 * Updates the appearance to match the theme.
 */
fun SwipeRefreshLayout.updateAppearance() {
	// A single colour, so the spinner uses only the accent colour.
	setColorSchemeColors(context.getThemeColor(R.attr.colorAccent))
}
