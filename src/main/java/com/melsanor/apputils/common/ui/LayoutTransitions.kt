/*
 * Makes a new LayoutTransition that mirrors another: copy() creates a fresh instance, then for
 * each of the five transition types applies three helpers that take the enabled flag, duration and
 * interpolator from the source.
 */
@file:JvmName("LayoutTransitions")

package com.melsanor.apputils.common.ui

import android.animation.LayoutTransition

fun LayoutTransition.copy() = LayoutTransition().also {
    it.copyEnabledFrom(this, LayoutTransition.APPEARING)
    it.copyEnabledFrom(this, LayoutTransition.DISAPPEARING)
    it.copyEnabledFrom(this, LayoutTransition.CHANGE_APPEARING)
    it.copyEnabledFrom(this, LayoutTransition.CHANGE_DISAPPEARING)
    it.copyEnabledFrom(this, LayoutTransition.CHANGING)

    it.copyDurationFrom(this, LayoutTransition.APPEARING)
    it.copyDurationFrom(this, LayoutTransition.DISAPPEARING)
    it.copyDurationFrom(this, LayoutTransition.CHANGE_APPEARING)
    it.copyDurationFrom(this, LayoutTransition.CHANGE_DISAPPEARING)
    it.copyDurationFrom(this, LayoutTransition.CHANGING)

    it.copyInterpolatorFrom(this, LayoutTransition.APPEARING)
    it.copyInterpolatorFrom(this, LayoutTransition.DISAPPEARING)
    it.copyInterpolatorFrom(this, LayoutTransition.CHANGE_APPEARING)
    it.copyInterpolatorFrom(this, LayoutTransition.CHANGE_DISAPPEARING)
    it.copyInterpolatorFrom(this, LayoutTransition.CHANGING)
}

fun LayoutTransition.copyEnabledFrom(other: LayoutTransition, type: Int) {
    // Disabling matters too, since a fresh LayoutTransition starts with some types enabled that
    // the source may have turned off.
    if (other.isTransitionTypeEnabled(type)) enableTransitionType(type) else disableTransitionType(type)
}

fun LayoutTransition.copyDurationFrom(other: LayoutTransition, type: Int) {
    // Durations are kept per transition type, so each type is read and written on its own.
    setDuration(type, other.getDuration(type))
}

fun LayoutTransition.copyInterpolatorFrom(other: LayoutTransition, type: Int) {
    setInterpolator(type, other.getInterpolator(type))
}
