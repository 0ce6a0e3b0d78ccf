@file:JvmName("Interpolation")

package com.melsanor.apputils.common.util

/**
 * [start] at fraction 0, [end] at fraction 1, and in a straight line between.
 */
fun lerp(start: Float, end: Float, fraction: Float): Float = start + (end - start) * fraction
