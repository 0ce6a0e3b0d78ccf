/*
 * Reads single Matrix entries through a nine-float scratch array that each getter refills with
 * getValues before returning one slot.
 */
@file:JvmName("Matrices")

package com.melsanor.apputils.common.ui

import android.graphics.Matrix
import android.graphics.Matrix.MSCALE_X
import android.graphics.Matrix.MSCALE_Y
import android.graphics.Matrix.MTRANS_X
import android.graphics.Matrix.MTRANS_Y
import com.melsanor.apputils.common.util.threadLocal

/**
 * Shared by all four getters, so no getter allocates a new array on each read.
 */
private val tmpValues by threadLocal {
    FloatArray(9)
}

val Matrix.scaleX get() = tmpValues.also(this::getValues)[MSCALE_X]
val Matrix.scaleY get() = tmpValues.also(this::getValues)[MSCALE_Y]
val Matrix.translationX get() = tmpValues.also(this::getValues)[MTRANS_X]
val Matrix.translationY get() = tmpValues.also(this::getValues)[MTRANS_Y]
