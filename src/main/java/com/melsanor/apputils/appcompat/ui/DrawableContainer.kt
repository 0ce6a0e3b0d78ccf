package com.melsanor.apputils.appcompat.ui

import android.graphics.drawable.Drawable

/**
 * A view or drawable that holds a set of [Drawable]s, see [DrawableContainerHelper].
 */
interface DrawableContainer {

    val drawables: Set<Drawable>

    val hasDrawables: Boolean

    /**
     * Registers [drawable] with the container. If [drawAutomatically] is false, the owner draws it
     * itself.
     */
    fun <T : Drawable> registerDrawable(drawable: T, drawAutomatically: Boolean): T

    fun <T : Drawable> registerDrawable(drawable: T): T = registerDrawable(drawable, true)

    fun <T : Drawable?> unregisterDrawable(drawable: T): T

    fun unregisterAllDrawables() {
        // drawables is a live view, so it is copied before anything is removed.
        for (drawable in drawables.toList()) {
            unregisterDrawable(drawable)
        }
    }
}
