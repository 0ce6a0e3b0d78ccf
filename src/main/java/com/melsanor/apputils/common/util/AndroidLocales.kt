@file:JvmName("AndroidLocales")

package com.melsanor.apputils.common.util

import android.content.res.Configuration
import android.content.res.Resources
import java.util.Locale

/**
 * Try to force these resources to use [locale].
 *
 * @return `true` if the locale of these resources was changed, `false` otherwise.
 */
fun Resources.setResourcesLocale(locale: Locale): Boolean {
    val config = configuration
    // Returns false without updating the configuration when the locale already matches.
    if (locale == config.locale) return false

    // Works on a copy so the live configuration isn't changed before updateConfiguration applies
    // it.
    val newConfig = Configuration(config)
    newConfig.setLocale(locale)
    updateConfiguration(newConfig, displayMetrics)
    return true
}
