package com.melsanor.apputils.appcompat.ui

import android.view.View
import android.view.ViewGroup

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children

/**
 * A listener that, for a view with [View.getFitsSystemWindows] set, passes the same window insets on to each of its
 * direct children, so that one child doesn't consume them for the others, and then consumes the system window
 * insets. Views that don't fit system windows get the insets back untouched.
 */
internal object WindowInsetsProxyListener : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        if (!v.fitsSystemWindows) {
            return insets
        }
        if (v is ViewGroup) {
            // Each child gets the same insets, so one child consuming them doesn't affect its
            // siblings.
            v.children.forEach { ViewCompat.dispatchApplyWindowInsets(it, insets) }
        }
        // The system window insets are consumed only for views that fit system windows.
        return insets.consumeSystemWindowInsets()
    }
}
