package com.melsanor.apputils.common.concurrent

import android.os.Handler
import android.os.Looper
import timber.log.Timber

/**
 * The default [ThreadUtils.Implementation]: the main thread is the main Looper's thread.
 */
object AndroidThreadUtils : ThreadUtils.Implementation {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    override fun isOnMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /**
     * Logged with an exception, so the log shows the stack of the call made on the wrong thread.
     */
    override fun logWrongThreadError(message: String) {
        Timber.e(IllegalStateException(message))
    }

    override fun postDelayedOnMainThread(runnable: Runnable, delay: Long) {
        mainHandler.postDelayed(runnable, delay)
    }
}
