package com.melsanor.apputils.common

import android.content.Context
import com.melsanor.apputils.common.concurrent.AndroidThreadUtils
import com.melsanor.apputils.common.concurrent.ThreadUtils
import com.melsanor.apputils.common.util.LoggingUncaughtExceptionHandler

/**
 * Library-wide setup, called once from Application.onCreate: the Android thread checks and the
 * logging of uncaught exceptions. Calling it again changes nothing.
 */
object BonAppUtilsConfiguration {
    @JvmStatic
    fun init(@Suppress("UNUSED_PARAMETER") context: Context) {
        ThreadUtils.implementation = AndroidThreadUtils
        LoggingUncaughtExceptionHandler.setupIfNeeded()
    }
}
