/*
 * A base drawable that passes child registration, state, hotspot, visibility and drawing on to a
 * DrawableContainerHelper created with this drawable. Subclasses register children through
 * registerDrawable and can override draw. Most overrides first call the Drawable superclass and
 * then the helper, and the results are combined so that either side can report a change or a
 * stateful child.
 */
package com.melsanor.apputils.appcompat.ui

import android.graphics.Canvas
import android.graphics.drawable.Drawable

abstract class DrawableContainerDrawable : Drawable(), DrawableContainer {

    private val drawableContainerHelper = DrawableContainerHelper(this)

    override fun <T : Drawable> registerDrawable(drawable: T, drawAutomatically: Boolean): T =
        drawableContainerHelper.registerDrawable(drawable, drawAutomatically)

    override fun <T : Drawable?> unregisterDrawable(drawable: T): T =
        drawableContainerHelper.unregisterDrawable(drawable)

    override val drawables: Set<Drawable>
        get() = drawableContainerHelper.drawables

    override val hasDrawables: Boolean
        get() = drawableContainerHelper.hasDrawables

    override fun isStateful(): Boolean =
        super.isStateful() || drawableContainerHelper.isStateful()

    override fun jumpToCurrentState() {
        super.jumpToCurrentState()
        drawableContainerHelper.jumpDrawablesToCurrentState()
    }

    override fun onStateChange(state: IntArray): Boolean {
        drawableContainerHelper.drawableStateChanged()
        // The method always reports a change, so every setState call that reaches it is treated as
        // changing the drawable's appearance.
        return true
    }

    override fun setHotspot(x: Float, y: Float) {
        super.setHotspot(x, y)
        drawableContainerHelper.drawableHotspotChanged(x, y)
    }

    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        val changed = super.setVisible(visible, restart)
        // The helper call sits on the left of ||, so it runs even when the superclass already
        // reported a change.
        return drawableContainerHelper.setVisible(visible, restart) || changed
    }

    override fun draw(canvas: Canvas) {
        // No superclass drawing happens here; everything drawn comes from the helper.
        drawableContainerHelper.draw(canvas)
    }
}
