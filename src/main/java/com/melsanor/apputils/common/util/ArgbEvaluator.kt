package com.melsanor.apputils.common.util

/**
 * Blends two ARGB colours: [startValue] at fraction 0, [endValue] at fraction 1. The platform's
 * evaluator does the blending.
 */
object ArgbEvaluator {
    private val evaluator = android.animation.ArgbEvaluator()

    operator fun invoke(fraction: Float, startValue: Int, endValue: Int): Int =
            evaluator.evaluate(fraction, startValue, endValue) as Int
}
