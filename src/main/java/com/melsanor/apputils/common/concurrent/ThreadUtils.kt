/*
 * Provides main-thread checks and main-thread scheduling, all routed through a swappable
 * Implementation that falls back to AndroidThreadUtils when none is set. Setting implementation
 * replaces it for every caller, and reset restores the fallback. Wrong-thread checks report
 * through logWrongThreadError and do not throw here.
 */
package com.melsanor.apputils.common.concurrent

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object ThreadUtils {

    interface Implementation {
        fun isOnMainThread(): Boolean

        fun logWrongThreadError(message: String)

        fun postDelayedOnMainThread(runnable: Runnable, delay: Long)
    }

    private var _implementation: Implementation? = null

    var implementation: Implementation
        @JvmStatic get() = _implementation ?: AndroidThreadUtils
        @JvmStatic set(value) { _implementation = value }

    fun reset() {
        _implementation = null
    }

    @JvmStatic
    @JvmOverloads
    fun ensureMainThread(message: String = "You must call this method on the main thread") {
        if (!isOnMainThread) {
            implementation.logWrongThreadError(message)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun ensureNotMainThread(message: String = "You cannot call this method on the main thread") {
        if (isOnMainThread) {
            implementation.logWrongThreadError(message)
        }
    }

    @JvmStatic
    fun defer(runnable: Runnable) {
        // The check runs before posting; with zero delay the runnable still runs later, not
        // inline, even though the caller is on the main thread.
        ensureMainThread()
        delay(runnable, 0)
    }

    @JvmStatic
    fun delay(runnable: Runnable, delay: Long) {
        implementation.postDelayedOnMainThread(runnable, delay)
    }

    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        // On the main thread the runnable finishes before this returns; otherwise it is posted and
        // runs later.
        if (isOnMainThread) {
            runnable.run()
        } else {
            implementation.postDelayedOnMainThread(runnable, 0)
        }
    }


    val isOnMainThread: Boolean
        @JvmStatic get() = implementation.isOnMainThread()
}
