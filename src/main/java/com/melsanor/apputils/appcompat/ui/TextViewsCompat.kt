/*
 * Adds Kotlin extensions on TextView for reading and replacing compound drawables, one side at a
 * time or all four together. Sides are in absolute order (left, top, right, bottom) or relative
 * order (start, top, end, bottom). It also tints those drawables and sets and reads auto-size text
 * options through TextViewCompat. Each single-side setter reads the current four drawables, swaps
 * in the new one and writes all four back, so the other sides survive. Resource-id variants turn
 * an id of 0 into an empty side. Tinting picks the relative or absolute set depending on whether
 * start or end is present, then writes the tinted set back with the matching setter.
 */
@file:JvmName("TextViewsCompat")

package com.melsanor.apputils.appcompat.ui

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.content.res.ColorStateList
import android.util.TypedValue
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.melsanor.apputils.common.ui.sp2pxSize

/**
 * Indexes into the four-element arrays from compoundDrawables and compoundDrawablesRelative; slots
 * 0 and 2 mean left and right in one and start and end in the other, while top and bottom share
 * slots 1 and 3 in both.
 */
private const val LEFT_START = 0
private const val TOP = 1
private const val RIGHT_END = 2
private const val BOTTOM = 3

var TextView.compoundDrawableLeft: Drawable?
    get() = compoundDrawables[LEFT_START]
    set(value) {
        // Array destructuring takes slots 0 to 3 in order; the setter then resets every side to
        // its intrinsic bounds, not only the replaced one.
        val (_, top, right, bottom) = compoundDrawables
        setCompoundDrawablesWithIntrinsicBounds(value, top, right, bottom)
    }

/**
 * Start and end are read from the relative array and written with the relative setter, so they
 * stay separate from the absolute left and right properties.
 */
var TextView.compoundDrawableStart: Drawable?
    get() = compoundDrawablesRelativeArray[LEFT_START]
    set(value) {
        val (_, topCompat, endCompat, bottomCompat) = compoundDrawablesRelativeArray
        setCompoundDrawablesRelativeWithIntrinsicBoundsCompat(value, topCompat, endCompat, bottomCompat)
    }

var TextView.compoundDrawableTop: Drawable?
    get() = compoundDrawables[TOP]
    set(value) {
        val (left, _, right, bottom) = compoundDrawables
        setCompoundDrawablesWithIntrinsicBounds(left, value, right, bottom)
    }

var TextView.compoundDrawableRight: Drawable?
    get() = compoundDrawables[RIGHT_END]
    set(value) {
        val (left, top, _, bottom) = compoundDrawables
        setCompoundDrawablesWithIntrinsicBounds(left, top, value, bottom)
    }

var TextView.compoundDrawableEnd: Drawable?
    get() = compoundDrawablesRelativeArray[RIGHT_END]
    set(value) {
        val (startCompat, topCompat, _, bottomCompat) = compoundDrawablesRelativeArray
        setCompoundDrawablesRelativeWithIntrinsicBoundsCompat(startCompat, topCompat, value, bottomCompat)
    }

var TextView.compoundDrawableBottom: Drawable?
    get() = compoundDrawables[BOTTOM]
    set(value) {
        val (left, top, right, _) = compoundDrawables
        setCompoundDrawablesWithIntrinsicBounds(left, top, right, value)
    }

/**
 * The getter wraps a fresh read of the relative array; the setter writes all four sides at once
 * with intrinsic bounds.
 */
var TextView.compoundDrawablesRelativeCompat: CompoundDrawablesRelative
    get() = CompoundDrawablesRelative(compoundDrawablesRelativeArray)
    set(value) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(
            value.start,
            value.top,
            value.end,
            value.bottom
        )
    }

/**
 * Unlike the other setters here, setCompoundDrawables keeps each drawable's current bounds, and
 * the platform expects those bounds to be set already.
 */
var TextView.compoundDrawablesCompat: CompoundDrawables
    get() = CompoundDrawables(compoundDrawables)
    set(value) = setCompoundDrawables(value.left, value.top, value.right, value.bottom)

fun TextView.setCompoundDrawableLeft(@DrawableRes id: Int) {
    // An id of 0 clears this side instead of being looked up as a resource.
    compoundDrawableLeft = if (id == 0) null else ContextCompat.getDrawable(context, id)
}

fun TextView.setCompoundDrawableStart(@DrawableRes id: Int) {
    compoundDrawableStart = if (id == 0) null else ContextCompat.getDrawable(context, id)
}

fun TextView.setCompoundDrawableTop(@DrawableRes id: Int) {
    compoundDrawableTop = if (id == 0) null else ContextCompat.getDrawable(context, id)
}

fun TextView.setCompoundDrawableRight(@DrawableRes id: Int) {
    compoundDrawableRight = if (id == 0) null else ContextCompat.getDrawable(context, id)
}

fun TextView.setCompoundDrawableEnd(@DrawableRes id: Int) {
    compoundDrawableEnd = if (id == 0) null else ContextCompat.getDrawable(context, id)
}

fun TextView.setCompoundDrawableBottom(@DrawableRes id: Int) {
    compoundDrawableBottom = if (id == 0) null else ContextCompat.getDrawable(context, id)
}

fun TextView.setCompoundDrawablesRelativeWithIntrinsicBoundsCompat(drawables: CompoundDrawablesRelative) =
    setCompoundDrawablesRelativeWithIntrinsicBounds(
        drawables.start,
        drawables.top,
        drawables.end,
        drawables.bottom
    )

fun TextView.setCompoundDrawablesWithIntrinsicBounds(drawables: CompoundDrawables) =
    setCompoundDrawablesWithIntrinsicBounds(
        drawables.left,
        drawables.top,
        drawables.right,
        drawables.bottom
    )

fun TextView.setCompoundDrawablesRelativeWithIntrinsicBoundsCompat(
    start: Drawable?,
    top: Drawable?,
    end: Drawable?,
    bottom: Drawable?
) =
    setCompoundDrawablesRelativeWithIntrinsicBounds(
        start,
        top,
        end,
        bottom
    )

/**
 * Ids go straight to the platform method, which treats 0 as no drawable on that side.
 */
fun TextView.setCompoundDrawablesRelativeWithIntrinsicBoundsCompat(
    @DrawableRes start: Int,
    @DrawableRes top: Int,
    @DrawableRes end: Int,
    @DrawableRes bottom: Int
) =
    setCompoundDrawablesRelativeWithIntrinsicBounds(
        start,
        top,
        end,
        bottom
    )

/**
 * No bounds are applied here, so each drawable passed in must already have had its bounds set.
 */
fun TextView.setCompoundDrawablesRelativeCompat(
    start: Drawable?,
    top: Drawable?,
    end: Drawable?,
    bottom: Drawable?
) =
    setCompoundDrawablesRelative(
        start,
        top,
        end,
        bottom
    )

/**
 * Each id of 0 leaves that side empty. The loaded drawables are given their intrinsic bounds,
 * because freshly loaded drawables have none.
 */
fun TextView.setCompoundDrawablesRelativeCompat(
    @DrawableRes start: Int,
    @DrawableRes top: Int,
    @DrawableRes end: Int,
    @DrawableRes bottom: Int
) =
    setCompoundDrawablesRelativeWithIntrinsicBounds(
        if (start == 0) null else ContextCompat.getDrawable(context, start),
        if (top == 0) null else ContextCompat.getDrawable(context, top),
        if (end == 0) null else ContextCompat.getDrawable(context, end),
        if (bottom == 0) null else ContextCompat.getDrawable(context, bottom)
    )

private val TextView.compoundDrawablesRelativeArray: Array<Drawable?>
    get() = compoundDrawablesRelative

/**
 * Expects at least four entries in start, top, end, bottom order, matching what
 * compoundDrawablesRelativeArray returns.
 */
private fun TextView.setCompoundDrawablesRelativeArray(arr: Array<Drawable?>) =
    setCompoundDrawablesRelativeWithIntrinsicBounds(arr[0], arr[1], arr[2], arr[3])

/**
 * Tints with textColors, a ColorStateList, so the drawables follow the same state colors as the
 * text, such as its disabled color.
 */
fun TextView.tintCompoundDrawablesWithTextColor() = tintCompoundDrawables(textColors)

/**
 * JvmOverloads gives Java callers a form without tintMode, which then uses SRC_IN.
 */
@JvmOverloads
fun TextView.tintCompoundDrawables(
    tint: ColorStateList?,
    tintMode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN
) {
    // Top and bottom sit in the same slots in both arrays, so one set of index constants serves
    // either branch.
    var drawables: Array<Drawable?> = compoundDrawablesRelative
    // Without a start or end drawable, the absolute drawables are tinted instead
    val useAbsolute = drawables[LEFT_START] == null && drawables[RIGHT_END] == null
    if (useAbsolute) {
        drawables = compoundDrawables
    }

    // Each non-null drawable is replaced by what tint returns for it; null sides stay null, so
    // empty sides are never filled.
    for (i in drawables.indices) {
        val drawable: Drawable? = drawables[i]
        drawables[i] = drawable?.tint(tint, tintMode)
    }

    // The set is written back with the setter that matches how it was read. For example, if start
    // and end are both null but a right drawable exists, the absolute branch rewrites left, top,
    // right and bottom with the tinted right drawable in slot 2.
    if (useAbsolute) {
        setCompoundDrawablesWithIntrinsicBounds(
            drawables[LEFT_START],
            drawables[TOP],
            drawables[RIGHT_END],
            drawables[BOTTOM]
        )
    } else {
        setCompoundDrawablesRelativeWithIntrinsicBoundsCompat(
            drawables[LEFT_START],
            drawables[TOP],
            drawables[RIGHT_END],
            drawables[BOTTOM]
        )
    }
}

/**
 * Delegates to TextViewCompat so the style is applied the same way across API levels.
 */
fun TextView.setTextAppearanceCompat(@StyleRes resId: Int) =
    TextViewCompat.setTextAppearance(this, resId)

fun TextView.setAutoSizeTextTypeWithDefaultsCompat(autoSizeTextType: Int) =
    TextViewCompat.setAutoSizeTextTypeWithDefaults(this, autoSizeTextType)

fun TextView.setAutoSizeTextTypeUniformWithConfigurationCompat(
    autoSizeMinTextSize: Int,
    autoSizeMaxTextSize: Int,
    autoSizeStepGranularity: Int,
    unit: Int
) =
    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
        this,
        autoSizeMinTextSize,
        autoSizeMaxTextSize,
        autoSizeStepGranularity,
        unit
    )

/**
 * The defaults are 12 and 112 passed through sp2pxSize, with a step of 1, all sent with
 * COMPLEX_UNIT_PX, so every argument is read as pixels. Without JvmOverloads, Java callers must
 * pass all three arguments.
 */
fun TextView.setAutoSizeTextTypeUniformWithConfigurationCompat(
    autoSizeMinTextSize: Int = resources.sp2pxSize(12f),
    autoSizeMaxTextSize: Int = resources.sp2pxSize(112f),
    autoSizeStepGranularity: Int = 1
) =
    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
        this,
        autoSizeMinTextSize,
        autoSizeMaxTextSize,
        autoSizeStepGranularity,
        TypedValue.COMPLEX_UNIT_PX
    )

/**
 * Sizes are read in the given unit, SP by default, so intArrayOf(12, 16, 20) means 12sp, 16sp and
 * 20sp.
 */
fun TextView.setAutoSizeTextTypeUniformWithPresetSizesCompat(
    presetSizes: IntArray,
    unit: Int = TypedValue.COMPLEX_UNIT_SP
) =
    TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(this, presetSizes, unit)

/**
 * Returns a TextViewCompat constant, AUTO_SIZE_TEXT_TYPE_NONE or AUTO_SIZE_TEXT_TYPE_UNIFORM.
 */
val TextView.autoSizeTextTypeCompat: Int
    get() = TextViewCompat.getAutoSizeTextType(this)

val TextView.autoSizeStepGranularityCompat: Int
    get() = TextViewCompat.getAutoSizeStepGranularity(this)

/**
 * The minimum and maximum sizes come back in pixels, whatever unit was used to set them.
 */
val TextView.autoSizeMinTextSizeCompat: Int
    get() = TextViewCompat.getAutoSizeMinTextSize(this)

val TextView.autoSizeMaxTextSizeCompat: Int
    get() = TextViewCompat.getAutoSizeMaxTextSize(this)

/**
 * Lists the sizes, in pixels, that auto-sizing can choose from.
 */
val TextView.autoSizeTextAvailableSizesCompat: IntArray
    get() = TextViewCompat.getAutoSizeTextAvailableSizes(this)
