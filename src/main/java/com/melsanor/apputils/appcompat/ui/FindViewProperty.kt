/*
 * Defines a read-only property delegate that yields a View and can be cleared.
 */
package com.melsanor.apputils.appcompat.ui

import android.view.View

import kotlin.properties.ReadOnlyProperty

public interface FindViewProperty<T : View> : ReadOnlyProperty<Any, T> {
    public fun clear()
}
