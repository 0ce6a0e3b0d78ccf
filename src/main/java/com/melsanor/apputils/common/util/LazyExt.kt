package com.melsanor.apputils.common.util

import dagger.Lazy
import kotlin.reflect.KProperty

/**
 * Allows a Dagger [Lazy] to be used as a property delegate.
 */
inline operator fun <T> Lazy<T>.getValue(thisRef: Any?, property: KProperty<*>): T =
        get()
