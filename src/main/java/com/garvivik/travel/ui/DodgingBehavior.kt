package com.garvivik.travel.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import java.lang.ref.WeakReference

/**
 * Keeps a floating view clear of what covers the edge it is laid out against: a view with bottom
 * gravity is moved up by the offset (a peeking bottom sheet), any other view down by it (the status
 * bar under a full screen layout).
 */
class DodgingBehavior<V : View>(context: Context, attributeSet: AttributeSet) : CoordinatorLayout.Behavior<V>(context, attributeSet) {

    private var offset = 0
    private var weakChild: WeakReference<V>? = null

    fun setOffset(offset: Int) {
        this.offset = offset
        weakChild?.get()?.requestLayout()
    }

    /**
     * Returns true, so the parent does not lay the view out again.
     */
    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        weakChild = WeakReference(child)
        parent.onLayoutChild(child, layoutDirection)
        val gravity = (child.layoutParams as CoordinatorLayout.LayoutParams).gravity
        val isAtBottom = gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM
        ViewCompat.offsetTopAndBottom(child, if (isAtBottom) -offset else offset)
        return true
    }
}
