/*
 * Declares one callback, onBackPressed, which returns a Boolean to its caller.
 */
package com.melsanor.apputils.appcompat.ui

interface BackPressedListenerFragment {
    fun onBackPressed(): Boolean
}
