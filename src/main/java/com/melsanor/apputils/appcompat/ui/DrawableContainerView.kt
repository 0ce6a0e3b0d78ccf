/*
 * Routes the View's drawable hooks to a helper built around this view. Registration calls go
 * straight through. Each lifecycle hook lets View do its own work first and then passes the same
 * event on to the helper. A subclass therefore gets state, hotspot, visibility and invalidation
 * handling for every registered drawable just by registering it.
 */
package com.melsanor.apputils.appcompat.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

/**
 * A [View] that holds a set of [Drawable]s, hooked into a [DrawableContainerHelper] as its KDoc
 * describes. The drawables registered to be drawn automatically are painted on top of the view.
 */
abstract class DrawableContainerView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : View(context, attrs, defStyleAttr), DrawableContainer {

    private val drawableContainerHelper = DrawableContainerHelper(this)

    override val drawables: Set<Drawable>
        get() = drawableContainerHelper.drawables

    override val hasDrawables: Boolean
        get() = drawableContainerHelper.hasDrawables

    override fun <T : Drawable> registerDrawable(drawable: T, drawAutomatically: Boolean): T =
        drawableContainerHelper.registerDrawable(drawable, drawAutomatically)

    override fun <T : Drawable?> unregisterDrawable(drawable: T): T =
        drawableContainerHelper.unregisterDrawable(drawable)

    /**
     * View schedules invalidation and animation callbacks only for drawables this returns true
     * for. The helper's drawables are accepted here alongside the view's own background and
     * foreground.
     */
    override fun verifyDrawable(who: Drawable): Boolean =
        drawableContainerHelper.verifyDrawable(who) || super.verifyDrawable(who)

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        drawableContainerHelper.drawableStateChanged()
    }

    override fun jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState()
        drawableContainerHelper.jumpDrawablesToCurrentState()
    }

    override fun drawableHotspotChanged(x: Float, y: Float) {
        super.drawableHotspotChanged(x, y)
        drawableContainerHelper.drawableHotspotChanged(x, y)
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        drawableContainerHelper.setVisible(isVisible, false)
    }

    /**
     * super.draw paints the background, content and foreground first, which is why the helper's
     * drawables land on top of them.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        drawableContainerHelper.draw(canvas)
    }
}
