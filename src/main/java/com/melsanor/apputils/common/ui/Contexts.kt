@file:JvmName("Contexts")

package com.melsanor.apputils.common.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent

/**
 * Starts the first of [intents] that some activity handles. Returns false when none is handled.
 */
fun Context.tryOpen(vararg intents: Intent): Boolean {
    for (intent in intents) {
        try {
            startActivity(intent)
            return true
        } catch (e: ActivityNotFoundException) {
            // Try the next one
        }
    }
    return false
}

/**
 * The activity this context is or wraps, or null when it wraps none (an application context).
 */
fun Context.findActivityOrNull(): Activity? {
    var context: Context? = this
    while (context != null) {
        if (context is Activity) {
            return context
        }
        context = (context as? ContextWrapper)?.baseContext
    }
    return null
}
