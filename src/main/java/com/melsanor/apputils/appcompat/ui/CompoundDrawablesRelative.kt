package com.melsanor.apputils.appcompat.ui

import android.graphics.drawable.Drawable

/**
 * The four relative compound drawables of a TextView, from the start, top, end, bottom array of
 * `TextView.getCompoundDrawablesRelative`.
 */
class CompoundDrawablesRelative(drawables: Array<Drawable?>) {
    val start: Drawable? = drawables[0]
    val top: Drawable? = drawables[1]
    val end: Drawable? = drawables[2]
    val bottom: Drawable? = drawables[3]
}
