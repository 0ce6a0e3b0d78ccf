@file:JvmName("Threads")

package com.melsanor.apputils.common.concurrent

/**
 * Top-level forms of the [ThreadUtils] checks.
 */
fun isOnMainThread(): Boolean = ThreadUtils.isOnMainThread

fun ensureMainThread() = ThreadUtils.ensureMainThread()

fun ensureNotMainThread() = ThreadUtils.ensureNotMainThread()
