/*
 * Sets a compound button's checked state and jumps its drawables to the new state, optionally
 * without firing the change listener.
 */
@file:JvmName("CompoundButtonsCompat")

package com.melsanor.apputils.appcompat.ui

import android.widget.CompoundButton

fun CompoundButton.setCheckedWithoutAnimation(checked: Boolean) {
    setChecked(checked)
    jumpDrawablesToCurrentState()
}

fun CompoundButton.setCheckedStateWithListener(checked: Boolean, listener: CompoundButton.OnCheckedChangeListener?) {
    // The listener is removed first so that setChecked does not call it; the given listener, which
    // may be null, is then attached.
    setOnCheckedChangeListener(null)
    setCheckedWithoutAnimation(checked)
    setOnCheckedChangeListener(listener)
}
