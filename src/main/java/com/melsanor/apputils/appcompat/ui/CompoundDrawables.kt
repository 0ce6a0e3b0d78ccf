package com.melsanor.apputils.appcompat.ui

import android.graphics.drawable.Drawable

/**
 * The four compound drawables of a TextView, from the left, top, right, bottom array of
 * `TextView.getCompoundDrawables`.
 */
class CompoundDrawables(drawables: Array<Drawable?>) {
    val left: Drawable? = drawables[0]
    val top: Drawable? = drawables[1]
    val right: Drawable? = drawables[2]
    val bottom: Drawable? = drawables[3]
}
