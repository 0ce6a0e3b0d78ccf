/*
 * Scales the alpha or the HSV value (brightness) of a packed ARGB color int.
 */
@file:JvmName("ColorsCompat")

package com.melsanor.apputils.appcompat.ui

import android.graphics.Color
import androidx.core.graphics.ColorUtils
import com.melsanor.apputils.common.util.threadLocal
import kotlin.math.roundToInt

@JvmName("multiplyAlpha")
fun Int.multiplyAlpha(multiplier: Float): Int =
    ColorUtils.setAlphaComponent(this, (Color.alpha(this) * multiplier).roundToInt())

@JvmName("multiplyLuminosity")
fun Int.multiplyLuminosity(multiplier: Float): Int {
    val hsv = tempHSV
    val alpha = Color.alpha(this)
    Color.colorToHSV(this, hsv)
    // Index 2 holds the HSV value, so hue and saturation stay unchanged.
    hsv[2] *= multiplier
    // The HSV round trip drops alpha, so the alpha read earlier is put back.
    return ColorUtils.setAlphaComponent(Color.HSVToColor(hsv), alpha)
}

// Per-thread scratch buffer so the HSV conversion doesn't allocate on each call
private val tempHSV: FloatArray by threadLocal { FloatArray(3) }
