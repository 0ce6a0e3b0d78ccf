package com.melsanor.apputils.common.ui

import android.view.ViewPropertyAnimator

/**
 * Sets this ViewPropertyAnimator to scale the view both horizontally and vertically to [scale].
 */
fun ViewPropertyAnimator.scale(scale: Float): ViewPropertyAnimator = scaleX(scale).scaleY(scale)

/**
 * Sets this ViewPropertyAnimator to scale the view both horizontally and vertically by [scale].
 */
fun ViewPropertyAnimator.scaleBy(scale: Float): ViewPropertyAnimator = scaleXBy(scale).scaleYBy(scale)
