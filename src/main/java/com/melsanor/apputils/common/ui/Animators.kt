@file:JvmName("Animators")

package com.melsanor.apputils.common.ui

import android.animation.Animator

/**
 * Ends a started animator, which jumps it to its end values and calls its end listeners. An
 * animator that was never started is left alone, since end() would first start it.
 */
fun Animator.endSafely() {
    if (isStarted) {
        end()
    }
}
