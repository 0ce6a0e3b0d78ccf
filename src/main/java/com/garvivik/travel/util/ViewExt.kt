/*
 * View helpers that run code once a view has been laid out, and that animate the layout change
 * caused by showing or hiding the soft keyboard.
 */
package com.garvivik.travel.util

import android.view.View
import android.view.ViewGroup
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.melsanor.apputils.common.ui.hideSoftInputMethod
import com.melsanor.apputils.common.ui.showSoftInputMethod

fun View.doOrWaitForLayout(action: () -> Unit) {
    // When isLaidOut is true, a layout pass has already happened, so the action runs synchronously
    // now; otherwise it waits for the next layout change.
    if (isLaidOut) {
        action()
    } else {
        doOnLayoutOnce(action)
    }
}

fun View.doOnLayoutOnce(action: () -> Unit) {
    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int,
                                    oldRight: Int, oldBottom: Int) {
            // The listener removes itself before acting, so the action runs for one layout change
            // only.
            removeOnLayoutChangeListener(this)
            action()
        }
    })
}

fun View.showSoftInputMethodWithTransition(root: ViewGroup = parent as ViewGroup, transition: Transition? = null) {
    // Beginning the delayed transition before toggling the keyboard lets it animate the resulting
    // layout change of root; a null transition uses the default one.
    TransitionManager.beginDelayedTransition(root, transition)
    showSoftInputMethod()
}

fun View.hideSoftInputMethodWithTransition(root: ViewGroup = parent as ViewGroup, transition: Transition? = null) {
    TransitionManager.beginDelayedTransition(root, transition)
    hideSoftInputMethod()
}
