package com.melsanor.apputils.appcompat.ui

/**
 * A view that can show an expanded and a collapsed form, e.g. for [FloatingSnackButtonBehavior].
 */
interface Expandable {
    var expanded: Boolean
}
