/*
 * Wraps ContextCompat and AppCompatResources lookups and reads colors, dimensions, strings,
 * booleans, drawables and resource ids from the current theme. Each theme getter resolves the
 * attribute with references followed. If the result carries a resource id, the getter loads that
 * resource; otherwise it uses the inline data.
 */
@file:JvmName("ContextsCompat")

package com.melsanor.apputils.appcompat.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.AnyRes
import androidx.annotation.CheckResult
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.melsanor.apputils.appcompat.util.PermissionUtils

fun Context.getColorCompat(id: Int): Int {
    return ContextCompat.getColor(this, id)
}

fun Context.getColorStateListCompat(id: Int): ColorStateList? {
    return ContextCompat.getColorStateList(this, id)
}

fun Context.getDrawableCompat(id: Int): Drawable? {
    return ContextCompat.getDrawable(this, id)
}

fun Context.getAppCompatDrawable(@DrawableRes id: Int): Drawable? {
    return AppCompatResources.getDrawable(this, id)
}

fun Context.getAppCompatColorStateList(@ColorRes id: Int): ColorStateList {
    return AppCompatResources.getColorStateList(this, id)
}

fun Context.checkSelfPermissionCompat(permission: String): Int {
    return ContextCompat.checkSelfPermission(this, permission)
}

fun Context.hasPermission(permission: String): Boolean {
    return PermissionUtils.hasPermission(this, permission)
}

@ColorInt
fun Context.getThemeColor(attrId: Int): Int {
    // A resource id of 0 means the attribute held an inline value, such as a literal color in
    // data.
    val value = resolveAttribute(attrId)
    return when {
        value.resourceId == 0 -> {
            value.data
        }
        else -> {
            ContextCompat.getColor(this, value.resourceId)
        }
    }
}

@Px
fun Context.getThemeDimension(attrId: Int): Float {
    val typedValue = resolveAttribute(attrId)
    return when (typedValue.type) {
        TypedValue.TYPE_DIMENSION -> {
            // An inline dimension is converted with the display metrics; for example, 16dp at
            // density 2.0 gives 32f.
            TypedValue.complexToDimension(typedValue.data, resources.displayMetrics)
        }
        else -> {
            resources.getDimension(typedValue.resourceId)
        }
    }
}

@Px
fun Context.getThemeDimensionPixelSize(attrId: Int): Int {
    val typedValue = resolveAttribute(attrId)
    return when (typedValue.type) {
        TypedValue.TYPE_DIMENSION -> {
            // Unlike the Float version, this rounds to whole pixels, and a non-zero size never
            // becomes 0.
            TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
        }
        else -> {
            resources.getDimensionPixelSize(typedValue.resourceId)
        }
    }
}

@Px
fun Context.getThemeDimensionPixelOffset(attrId: Int): Int {
    val typedValue = resolveAttribute(attrId)
    return when (typedValue.type) {
        TypedValue.TYPE_DIMENSION -> {
            // Unlike the pixel size above, this truncates; 1.5dp at density 1.0 gives 1.
            TypedValue.complexToDimensionPixelOffset(typedValue.data, resources.displayMetrics)
        }
        else -> {
            resources.getDimensionPixelOffset(typedValue.resourceId)
        }
    }
}

fun Context.getThemeString(attrId: Int): String {
    val typedValue = resolveAttribute(attrId)
    // A string value comes back in the string field; anything else goes to getString with the
    // resource id, which throws Resources.NotFoundException if the id is 0.
    return typedValue
        .string
        ?.toString()
        ?: resources.getString(typedValue.resourceId)
}

fun Context.getThemeBoolean(attrId: Int): Boolean {
    val typedValue = resolveAttribute(attrId)
    return when (typedValue.type) {
        TypedValue.TYPE_INT_BOOLEAN -> {
            // Any non-zero data is true.
            typedValue.data != 0
        }
        else -> {
            resources.getBoolean(typedValue.resourceId)
        }
    }
}

fun Context.getThemeColorStateList(attrId: Int): ColorStateList? {
    val typedValue = resolveAttribute(attrId)
    return when {
        typedValue.resourceId == 0 -> {
            // An inline color becomes a single-color list with the same color for every state.
            ColorStateList.valueOf(typedValue.data)
        }
        else -> {
            ContextCompat.getColorStateList(this, typedValue.resourceId)
        }
    }
}

fun Context.getThemeDrawable(attrId: Int): Drawable? {
    val typedValue = resolveAttribute(attrId)
    return when {
        // Only an inline color can be wrapped; any other inline type falls through with resource
        // id 0, and ContextCompat.getDrawable throws for that id.
        typedValue.resourceId == 0 && typedValue.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT -> {
            ColorDrawable(typedValue.data)
        }
        else -> {
            ContextCompat.getDrawable(this, typedValue.resourceId)
        }
    }
}

@AnyRes
fun Context.getThemeResourceId(attrId: Int): Int {
    val typedValue = resolveAttribute(attrId)
    // The id is 0 when the attribute resolved to an inline value.
    return typedValue.resourceId
}

/**
 * Loads the drawable specified in [drawableRes] and tints it with the color specified in the theme by attribute
 * [tintAttr] using mode [tintMode].
 */
@CheckResult
@JvmOverloads
fun Context.getAttrTintedDrawable(
    @DrawableRes drawableRes: Int,
    tintAttr: Int,
    tintMode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN): Drawable? {
    // If the drawable cannot be loaded, the result is null and the tint attribute is never
    // resolved.
    return ContextCompat.getDrawable(this, drawableRes)?.run {
        tint(getThemeColor(tintAttr), tintMode)
    }
}

private fun Context.resolveAttribute(attrId: Int): TypedValue {
    val result = TypedValue()
    // The Boolean result is ignored, so an attribute the theme does not define leaves the new
    // TypedValue with zero fields; getThemeColor, for example, then returns 0.
    theme.resolveAttribute(attrId, result, true)
    return result
}
