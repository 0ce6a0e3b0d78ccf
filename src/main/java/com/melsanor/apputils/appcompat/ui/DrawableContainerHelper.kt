package com.melsanor.apputils.appcompat.ui

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.graphics.drawable.DrawableCompat

import com.melsanor.apputils.common.ui.drawIfVisible

import java.util.Collections

/**
 * A helper class for any view or drawable that contains a set of [Drawable]s.
 *
 * Registered drawables get the container's callback, visibility and drawable state.
 * To use it, construct a [DrawableContainerHelper] and hook the container's `verifyDrawable`, `drawableStateChanged`,
 * `setVisible`, `jumpDrawablesToCurrentState`, `drawableHotspotChanged` and `draw` into the functions
 * of the same name on this helper.
 */
public class DrawableContainerHelper(
    private val stateProvider: () -> IntArray,
    private val callback: Drawable.Callback,
) : DrawableContainer {

    /**
     * Kept in registration order, so draw() paints later registrations on top. The value is the
     * drawAutomatically flag, and registering a drawable again only updates its flag, not its
     * position.
     */
    private val _drawables = LinkedHashMap<Drawable, Boolean>()

    /**
     * A read-only live view that reflects later registrations and removals.
     */
    public override val drawables: Set<Drawable> = Collections.unmodifiableSet(_drawables.keys)

    public override val hasDrawables: Boolean get() = _drawables.isNotEmpty()

    public override fun <T : Drawable> registerDrawable(drawable: T): T =
        super.registerDrawable(drawable)

    /**
     * Creates a new [DrawableContainerHelper] that is typically hooked into the given [parent].
     *
     * If you want to use the pattern with a [Drawable], use the [Drawable] constructor instead.
     *
     * Example:
     *
     * ```
     * class MyView : View {
     *
     *     private val drawableContainer = DrawableContainerHelper(this)
     *
     *     override fun verifyDrawable(who: Drawable): Boolean = drawableContainer.verifyDrawable(who) || super.verifyDrawable(who)
     *     override fun drawableStateChanged(): Unit = drawableContainer.drawableStateChanged().also { super.drawableStateChanged() }
     *     override fun jumpDrawablesToCurrentState(): Unit = drawableContainer.jumpDrawablesToCurrentState().also { super.jumpDrawablesToCurrentState() }
     *     override fun drawableHotspotChanged(x: Float, y: Float): Unit = drawableContainer.drawableHotspotChanged(x, y).also { super.drawableHotspotChanged(x, y) }
     *
     *     override fun draw(canvas: Canvas): Unit = super.draw(canvas).also { drawableContainer.draw(canvas) }
     * }
     * ```
     */
    public constructor(parent: View) : this({ parent.drawableState }, parent)

    /**
     * Same as the [View] constructor but is intended to be hooked to a [Drawable] instead of a [View].
     *
     * The state is read from [parent], and invalidation and scheduling of the contained drawables are forwarded to it.
     */
    public constructor(parent: Drawable) : this({ parent.state }, object : Drawable.Callback {
        // Each child's invalidate and scheduling calls are forwarded to the parent drawable, so
        // the parent redraws when a child changes.
        override fun invalidateDrawable(who: Drawable) {
            parent.invalidateSelf()
        }

        override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
            parent.scheduleSelf(what, `when`)
        }

        override fun unscheduleDrawable(who: Drawable, what: Runnable) {
            parent.unscheduleSelf(what)
        }
    })

    /**
     * Starts visible. The last value passed to setVisible is applied to drawables registered
     * later.
     */
    private var visible = true

    public override fun unregisterAllDrawables(): Unit = super.unregisterAllDrawables()

    public fun isStateful(): Boolean =
        _drawables.keys.any {
            it.isStateful
        }

    public fun verifyDrawable(who: Drawable): Boolean = who in _drawables

    public fun drawableStateChanged() {
        for (drawable in _drawables.keys) {
            // The state is read again for each stateful drawable, and a drawable is invalidated
            // only when setState reports a change.
            if (drawable.isStateful && drawable.setState(stateProvider())) {
                drawable.invalidateSelf()
            }
        }
    }

    public fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        // An unchanged visibility returns false and skips the drawables, so a restart request is
        // ignored in that case.
        if (visible == this.visible) return false
        this.visible = visible

        for (drawable in _drawables.keys) {
            drawable.setVisible(visible, restart)
        }
        return true
    }

    public fun jumpDrawablesToCurrentState() {
        for (drawable in _drawables.keys) {
            drawable.jumpToCurrentState()
        }
    }

    public fun drawableHotspotChanged(x: Float, y: Float) {
        for (drawable in _drawables.keys) {
            DrawableCompat.setHotspot(drawable, x, y)
        }
    }

    public fun draw(canvas: Canvas) {
        for ((drawable, drawAutomatically) in _drawables) {
            // Drawables registered with drawAutomatically set to false still get state and
            // visibility, but the owner must draw them itself.
            if (drawAutomatically) {
                drawable.drawIfVisible(canvas)
            }
        }
    }

    public override fun <T : Drawable> registerDrawable(drawable: T, drawAutomatically: Boolean): T {
        // A new drawable takes the callback, the current visibility (without restart) and the
        // current state before it is stored, so it matches drawables registered earlier.
        drawable.callback = callback
        drawable.setVisible(visible, false)
        if (drawable.setState(stateProvider())) {
            drawable.invalidateSelf()
        }

        _drawables[drawable] = drawAutomatically
        return drawable
    }

    public override fun <T : Drawable?> unregisterDrawable(drawable: T): T {
        _drawables.remove<Drawable?, Boolean>(drawable)
        // The drawable is detached only if it still uses this helper's callback, so one taken over
        // by another container is left alone. Null is accepted and only removed from the map.
        if (drawable != null && drawable.callback === this.callback) {
            drawable.setVisible(false, false)
            drawable.callback = null
        }
        return drawable
    }
}
