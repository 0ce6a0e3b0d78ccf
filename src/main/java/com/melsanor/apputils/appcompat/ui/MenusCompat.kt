@file:JvmName("MenusCompat")

package com.melsanor.apputils.appcompat.ui

import android.content.res.ColorStateList
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.view.iterator
import com.melsanor.apputils.appcompat.R

/**
 * Returns a [List] with this [Menu]'s items.
 */
val Menu.items: List<MenuItem>
	get() = object : AbstractList<MenuItem>() {
		// A live view of the menu: size and items are read on each access, so later menu changes
		// show through.
		override val size: Int
			get() = this@items.size()

		override fun get(index: Int) = this@items.getItem(index)
	}

/**
 * Tints all items in this [Menu].
 */
fun Menu.tintItems(colorStateList: ColorStateList?) {
	for (item in this) {
		item.tintIcon(colorStateList)
	}
}

/**
 * Tints all items in this [Menu] with the color of a toolbar.
 */
fun Menu.tintItemsWithToolbarItemColor(toolbar: Toolbar) {
	tintItems(toolbar.context.getThemeColorStateList(R.attr.colorControlNormal))
}

/**
 * Tints the icon in this [MenuItem].
 */
@Suppress("DEPRECATION")
fun MenuItem.tintIcon(tint: ColorStateList?) {
	// A null icon stays null. A null tint is passed on unchanged.
	icon = icon?.tint(tint)
}
