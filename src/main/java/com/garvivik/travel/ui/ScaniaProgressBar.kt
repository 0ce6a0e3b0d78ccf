/*
 * A progress bar whose indeterminate drawable is a looping Lottie animation loaded from a raw
 * resource, shown on a raised background.
 */
package com.garvivik.travel.ui

import android.content.Context
import android.util.AttributeSet

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable
import com.melsanor.apputils.common.ui.ContentLoadingProgressBar
import com.melsanor.apputils.common.ui.dp2px
import com.garvivik.travel.R

/**
 * Animated Scania progress bar using Lottie
 */
class ScaniaProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ContentLoadingProgressBar(context, attrs) {

    init {
        // The composition arrives through this callback, and only then is the Lottie drawable
        // installed, set to repeat forever and started.
        LottieComposition.Factory.fromRawFile(context, R.raw.scania_loader) {
            indeterminateDrawable = LottieDrawable().apply {
                repeatCount = LottieDrawable.INFINITE
                composition = it
                start()
            }
        }
        setBackgroundResource(R.drawable.bg_progress_bar)
        // The elevation casts its shadow from the background set just above.
        elevation = context.resources.dp2px(4f)
    }
}
