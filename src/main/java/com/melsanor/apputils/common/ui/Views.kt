@file:JvmName("Views")

package com.melsanor.apputils.common.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.FloatProperty
import android.util.Property
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import com.melsanor.apputils.common.concurrent.ThreadUtils
import com.melsanor.apputils.common.concurrent.ensureMainThread

val VIEW_X_COMPARATOR: Comparator<View> = Comparator { first, second -> first.x.compareTo(second.x) }

val VIEW_Y_COMPARATOR: Comparator<View> = Comparator { first, second -> first.y.compareTo(second.y) }

val VIEW_Z_COMPARATOR: Comparator<View> = Comparator { first, second -> first.z.compareTo(second.z) }

/**
 * On N and later, FloatProperty lets animators set the value as a primitive float without boxing.
 * Older levels fall back to the generic boxed Property.
 */
val VIEW_PROPERTY_SCALE: Property<View, Float> = when {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> object : FloatProperty<View>("scale") {
        override fun get(obj: View) = obj.scale
        override fun setValue(obj: View, value: Float) { obj.scale = value }
    }
    else -> object : Property<View, Float>(Float::class.java, "scale") {
        override operator fun get(obj: View) = obj.scale
        override operator fun set(obj: View, value: Float) { obj.scale = value }
    }
}

var View.paddingStartCompat: Int
    get() = paddingStart
    set(value) { setPaddingRelative(value, paddingTop, paddingEnd, paddingBottom) }

var View.paddingLeftCompat: Int
    get() = paddingLeft
    set(value) { setPadding(value, paddingTop, paddingRight, paddingBottom) }

var View.paddingTopCompat: Int
    get() = paddingTop
    set(value) { setPaddingRelative(paddingStart, value, paddingEnd, paddingBottom) }

var View.paddingRightCompat: Int
    get() = paddingRight
    set(value) { setPadding(paddingLeft, paddingTop, value, paddingBottom) }

var View.paddingEndCompat: Int
    get() = paddingEnd
    set(value) { setPaddingRelative(paddingStart, paddingTop, value, paddingBottom) }

var View.paddingBottomCompat: Int
    get() = paddingBottom
    set(value) { setPaddingRelative(paddingStart, paddingTop, paddingEnd, value) }

var View.scale: Float
    get() = (scaleX + scaleY) / 2f
    set(value) {
        scaleX = value
        scaleY = value
    }

/**
 * Utility method to get the size of a dimension in device pixels rather than density-independent
 * pixels.
 *
 * @see Resourceses.dp2pxSize
 */
fun View.dp2pxSize(dp: Float) = resources.dp2pxSize(dp)

/**
 * Utility method to get the size of a dimension in device pixels rather than density-independent
 * pixels.
 *
 * @see Resourceses.dp2pxOffset
 */
fun View.dp2pxOffset(dp: Float) = resources.dp2pxOffset(dp)

/**
 * Utility method to get a float representing the number of pixels in a float representing the
 * number of dp for this device.
 */
fun View.dp2px(dp: Float) = resources.dp2px(dp)

/**
 * Utility method to get the size of a dimension in device pixels rather than scale-independent
 * pixels.
 *
 * @see Resourceses.sp2pxSize
 */
fun View.sp2pxSize(sp: Float) = resources.sp2pxSize(sp)


/**
 * Utility method to get the size of a dimension in device pixels rather than scale-independent
 * pixels.
 *
 * @see Resourceses.sp2pxOffset
 */
fun View.sp2pxOffset(sp: Float) = resources.sp2pxOffset(sp)

/**
 * Utility method to get a float representing the number of pixels in a float representing the
 * number of the `sp` value for this device.
 */
fun View.sp2px(sp: Float) = resources.sp2px(sp)

fun View.getString(resId: Int): String = resources.getString(resId)

fun View.getString(resId: Int, vararg formatArgs: Any): String = resources.getString(resId, *formatArgs)

fun View.getText(resId: Int): CharSequence = resources.getText(resId)

fun View.hideSoftInputMethod(): Boolean {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    return inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

fun View.showSoftInputMethod(): Boolean {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    return inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Assigning a background can replace the padding with the drawable's own padding. The four values
 * are captured first and reapplied afterwards so the view keeps its padding.
 */
fun View.setBackgroundWithoutAffectingPadding(drawable: Drawable?) {
    val left = paddingLeft
    val top = paddingTop
    val right = paddingRight
    val bottom = paddingBottom
    background = drawable
    setPadding(left, top, right, bottom)
}

/**
 * Does nothing and returns null when the parent is not a ViewGroup.
 */
fun View.remove() = (parent as? ViewGroup)?.removeView(this)

fun View.requestLayoutOrPost() {
    ensureMainThread()
    when {
        // A request made while a layout pass is running is handed to ThreadUtils.defer instead of
        // being issued during the pass.
        isInLayout -> ThreadUtils.defer(Runnable { requestLayout() })
        else -> requestLayout()
    }
}

/**
 * Returns a view tree lineage (this view, its parent view, its parent's parent view etc).
 */
fun View.lineage(): Sequence<View> {
    // The walk is lazy and tracks its position in this captured variable. A sequence built from
    // generateSequence without a seed can only be iterated once.
    var view: View? = this
    return generateSequence {
        // The walk stops at the first parent that is not a View, or at a null parent.
        view?.also { current ->
            view = when (val parent = current.parent) {
                is View -> parent
                else -> null
            }
        }
    }
}
