@file:JvmName("ThreadLocals")

package com.melsanor.apputils.common.util

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A read-only property whose value is made by [initializer] once per thread, on that thread's
 * first read.
 */
fun <T> threadLocal(initializer: () -> T): ReadOnlyProperty<Any?, T> = object : ReadOnlyProperty<Any?, T> {
    private val values = object : ThreadLocal<T>() {
        override fun initialValue(): T = initializer()
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = values.get() as T
}
