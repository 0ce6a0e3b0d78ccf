@file:JvmName("DrawablesCompat")

package com.melsanor.apputils.appcompat.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

public inline fun Drawable.setTintListCompat(colorStateList: ColorStateList?): Unit = DrawableCompat.setTintList(this, colorStateList)

public inline fun Drawable.setTintCompat(@ColorInt color: Int): Unit = DrawableCompat.setTint(this, color)

public inline fun Drawable.setTintModeCompat(tintMode: PorterDuff.Mode): Unit = DrawableCompat.setTintMode(this, tintMode)

/**
 * The result can differ from the receiver, so callers should keep and use the returned drawable.
 */
public inline fun Drawable.compatWrap(): Drawable = DrawableCompat.wrap(this)

public inline fun <T : Drawable> Drawable.compatUnwrap(): T = DrawableCompat.unwrap(this)

/**
 * Returns a mutated and wrapped copy of this drawable tinted with [colorStateList].
 */
@JvmOverloads
public fun Drawable.tint(
    colorStateList: ColorStateList?,
    tintMode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN
): Drawable = tintHelper(colorStateList = colorStateList, tintMode = tintMode)

/**
 * Returns a mutated and wrapped copy of this drawable tinted with [color].
 */
@JvmOverloads
public fun Drawable.tint(@ColorInt color: Int, tintMode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN): Drawable =
    tintHelper(color = color, tintMode = tintMode)

/**
 * Tints this drawable with the color state list of the theme attribute [attr] resolved from [context].
 */
@JvmOverloads
public fun Drawable.tintAttr(context: Context, @AttrRes attr: Int, tintMode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN): Drawable =
    tint(context.getThemeColorStateList(attr), tintMode = tintMode)

/**
 * Tints with [color] if given, otherwise with [colorStateList].
 */
private fun Drawable.tintHelper(@ColorInt color: Int? = null, colorStateList: ColorStateList? = null, tintMode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN): Drawable {
    // Mutate so the tint does not affect other drawables sharing the same state.
    val drawable = mutate().let { DrawableCompat.wrap(it) }
    // A color takes precedence over colorStateList. If both are null, setTintList(null) clears any
    // tint.
    if (color != null) {
        DrawableCompat.setTint(drawable, color)
    } else {
        DrawableCompat.setTintList(drawable, colorStateList)
    }
    // The mode is set on every call, with SRC_IN as the default, so an earlier mode on the wrapper
    // is replaced.
    DrawableCompat.setTintMode(drawable, tintMode)
    return drawable
}

public fun Drawable.setHotspotCompat(x: Float, y: Float): Unit = DrawableCompat.setHotspot(this, x, y)

public fun Drawable.setHotspotBoundsCompat(left: Int, top: Int, right: Int, bottom: Int): Unit = DrawableCompat.setHotspotBounds(this, left, top, right, bottom)
