/*
 * A CoordinatorLayout behavior that stretches its view across the bottom of the parent when the
 * content of a RecyclerView or NestedScrollView comes close to it, and pulls it back in with
 * margins when there is room below the content. layoutDependsOn records the child and hooks one
 * shared scroll listener into each such dependency. Scrolls, layout passes and dependency changes
 * all run through onDependentViewChanged, which compares screen positions and flips the expanded
 * state. A flip starts a ChangeBounds transition on the parent and rewrites the child's layout
 * params.
 */
package com.melsanor.apputils.appcompat.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.Transition
import androidx.transition.TransitionManager

import com.melsanor.apputils.appcompat.R
import com.melsanor.apputils.appcompat.animation.SimpleTransitionListener
import com.melsanor.apputils.common.concurrent.ThreadUtils
import com.melsanor.apputils.common.ui.dp2pxOffset
import com.melsanor.apputils.common.ui.requestLayoutOrPost

open class FloatingSnackButtonBehavior<V> : CoordinatorLayout.Behavior<V>
where V : View, V : Expandable {
    init {
        // Construction fails at once if RecyclerView cannot be loaded, since the transition and
        // the scroll listener both refer to it.
        try {
            Class.forName("androidx.recyclerview.widget.RecyclerView")
        } catch (e: ClassNotFoundException) {
            throw ClassNotFoundException(
                    "RecyclerView must be on the runtime classpath to use this behavior"
            )
        }
    }

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet) : this() {
        // init runs first, so XML attributes override the defaults it sets; each attribute read
        // falls back to the current field value.
        init(context)
        val a = context.obtainStyledAttributes(attrs, R.styleable.FloatingSnackButtonBehavior, 0, 0)
        collapsedMarginBottom = a.getDimensionPixelOffset(R.styleable.FloatingSnackButtonBehavior_behavior_collapsedMarginBottom, collapsedMarginBottom)
        collapsedMarginStart = a.getDimensionPixelOffset(R.styleable.FloatingSnackButtonBehavior_behavior_collapsedMarginStart, collapsedMarginStart)
        collapsedMarginEnd = a.getDimensionPixelOffset(R.styleable.FloatingSnackButtonBehavior_behavior_collapsedMarginEnd, collapsedMarginEnd)
        expandThreshold = a.getDimensionPixelOffset(R.styleable.FloatingSnackButtonBehavior_behavior_expandThreshold, expandThreshold)
        // The fallback is the transition's current duration, which starts at 100 ms.
        transition.duration = a.getInt(R.styleable.FloatingSnackButtonBehavior_behavior_expandDuration, transition.duration.toInt()).toLong()
        a.recycle()
    }

    var collapsedMarginBottom = 0
        set(value) {
            field = value
            // Only asks the tracked child, if any, to lay out again.
            child?.apply { requestLayoutOrPost() }
        }
    private var collapsedMarginStart = 0
        set(value) {
            field = value
            child?.apply { requestLayoutOrPost() }
        }
    var collapsedMarginEnd = 0
        set(value) {
            field = value
            child?.apply { requestLayoutOrPost() }
        }
    /**
     * Largest gap in pixels between the content bottom and the collapsed child's bottom that still
     * counts as expanded.
     */
    var expandThreshold = 0

    /**
     * Built lazily without locking, so it must be used from one thread. Excluding the scrolling
     * containers keeps ChangeBounds from animating their bounds.
     */
    private val transition: Transition by lazy(LazyThreadSafetyMode.NONE) {
        ChangeBounds()
                .setDuration(100)
                .excludeTarget(RecyclerView::class.java, true)
                .excludeTarget(ListView::class.java, true)
                .excludeTarget(NestedScrollView::class.java, true)
                .addListener(object : SimpleTransitionListener() {
                    override fun onTransitionEnd(transition: Transition) {
                        super.onTransitionEnd(transition)
                        // The child's own flag follows the behavior's state only once the bounds
                        // animation ends.
                        child?.expanded = expanded
                    }
                })
    }
    /**
     * Scratch buffer shared by every getLocationOnScreen call; its contents are overwritten each
     * time.
     */
    private val location = IntArray(2)

    private val scrollListener = ScrollListener()

    internal var child: V? = null
    private var layoutParams: LayoutParams? = null
    internal var initialized = false

    private fun init(context: Context) {
        // Later calls return early, so the default margins are applied only once.
        if (initialized) {
            return
        }
        collapsedMarginBottom = context.resources.dp2pxOffset(16f)
        collapsedMarginStart = context.resources.dp2pxOffset(16f)
        collapsedMarginEnd = context.resources.dp2pxOffset(16f)
        expandThreshold = context.resources.dp2pxOffset(16f)

        initialized = true

        // Params attached before init have not been updated yet, so they are updated here.
        layoutParams?.run { updateLayoutParams(this) }
    }

    override fun onAttachedToLayoutParams(params: LayoutParams) {
        super.onAttachedToLayoutParams(params)
        layoutParams = params
        if (initialized) {
            updateLayoutParams(params)
        }
    }

    override fun onDetachedFromLayoutParams() {
        super.onDetachedFromLayoutParams()
        layoutParams = null
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: V, dependency: View): Boolean {
        init(parent.context)
        // A newly seen child is stored and given the current state.
        if (this.child != child) {
            this.child = child
            child?.expanded = expanded
        }
        // On a RecyclerView the listener is removed before it is added, so repeated calls register
        // it once; a NestedScrollView holds one listener, so setting it replaces the old one.
        // Other views are not dependencies.
        when (dependency) {
            is RecyclerView -> dependency.run { removeOnScrollListener(scrollListener); addOnScrollListener(scrollListener) }
            is NestedScrollView -> dependency.setOnScrollChangeListener(scrollListener)
            else -> return false
        }
        return true
    }

    override fun onDependentViewRemoved(parent: CoordinatorLayout, child: V, dependency: View) {
        super.onDependentViewRemoved(parent, child, dependency)

        (dependency as? RecyclerView)?.removeOnScrollListener(scrollListener)
        (dependency as? NestedScrollView)?.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        /* Immediately call onDependentViewChanged for every dependency of child. */
        parent.getDependencies(child).forEach { onDependentViewChanged(parent, child, it) }
        // Returning false leaves the child's actual placement to CoordinatorLayout.
        return false
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: V, dependency: View): Boolean {
        /* Defer processing while the child is being laid out. */
        if (child.isInLayout) {
            // The same call is retried later through ThreadUtils.defer; returning false reports
            // that nothing changed.
            ThreadUtils.defer(object : Runnable {
                override fun run() {
                    onDependentViewChanged(parent, child, dependency)
                }
            })

            return false
        }

        parent.getLocationOnScreen(location)
        val parentBottom = getScreenBottom(parent)

        /* Screen bottom of the dependency's content, the top of the parent if there is none */
        var contentBottom = parentBottom - parent.height

        if (dependency is RecyclerView) {
            var lastChild: View? = null
            // Takes the item with the greatest bottom rather than the last index, because child
            // order need not match on-screen position.
            for (index in 0 until dependency.childCount) {
                val v = dependency.getChildAt(index)
                if (lastChild == null || lastChild.bottom < v.bottom) {
                    lastChild = v
                }
            }
            if (lastChild != null) {
                contentBottom = getScreenBottom(lastChild)
            }
        } else if (dependency is NestedScrollView && dependency.childCount != 0) {
            // The NestedScrollView's first child is used, or its bottommost child when it is a
            // non-empty group.
            val contentViewGroup = dependency.getChildAt(0)
            val view = if (contentViewGroup is ViewGroup && contentViewGroup.childCount != 0) {
                var bottommostChild = contentViewGroup.getChildAt(0)
                for (index in 1 until contentViewGroup.childCount) {
                    val v = contentViewGroup.getChildAt(index)
                    if (v.bottom > bottommostChild.bottom) {
                        bottommostChild = v
                    }
                }
                bottommostChild
            } else {
                contentViewGroup
            }
            contentBottom = getScreenBottom(view)
        }

        // Example: parentBottom 2000, child height 100, margin 48, contentBottom 1800 gives 52;
        // with a threshold of 48 that collapses, while contentBottom 1820 gives 32 and expands.
        val spaceBelowContent = parentBottom - child.height - collapsedMarginBottom - contentBottom
        val expanded = spaceBelowContent <= expandThreshold
        // An unchanged state returns early, so scrolling does not restart the transition on every
        // event.
        if (this.expanded == expanded) {
            return false
        }

        this.expanded = expanded

        // Must come before the layout params change so ChangeBounds captures the starting bounds.
        TransitionManager.beginDelayedTransition(parent, transition)

        val layoutParams = child.layoutParams as LayoutParams
        // Collapsing clears the child's flag at once, while expanding waits for the transition's
        // end listener.
        if (!this.expanded) {
            child.expanded = false
        }
        updateLayoutParams(layoutParams)

        return false
    }

    private fun getScreenBottom(view: View): Int {
        view.getLocationOnScreen(location)
        // Screen y of the view's bottom edge.
        return location[1] + view.height
    }

    /**
     * Starts true; it can lead the child's own flag while a transition runs.
     */
    internal var expanded = true

    /**
     * Expanded means full width and flush with the bottom; collapsed applies the three margins.
     */
    private fun updateLayoutParams(lp: LayoutParams) {
        lp.gravity = Gravity.BOTTOM
        lp.width = LayoutParams.MATCH_PARENT
        if (expanded) {
            lp.marginStart = 0
            lp.marginEnd = 0
            lp.bottomMargin = 0

        } else {
            lp.marginStart = collapsedMarginStart
            lp.marginEnd = collapsedMarginEnd
            lp.bottomMargin = collapsedMarginBottom
        }
        // Resolves the start and end margins into left and right for the current layout direction.
        lp.resolveLayoutDirection(lp.layoutDirection)

        child?.apply {
            requestLayoutOrPost()
        }
    }

    var expandDuration: Long
        get() = transition.duration
        set(expandDuration) {
            // Zero and negative durations are rejected.
            require(expandDuration >= 1) { "expandDuration must be >= 1" }
            transition.duration = expandDuration
        }

    private inner class ScrollListener : RecyclerView.OnScrollListener(), NestedScrollView.OnScrollChangeListener {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // Assumes the RecyclerView sits directly in a CoordinatorLayout and that
            // layoutDependsOn has already stored the child.
            this@FloatingSnackButtonBehavior.onDependentViewChanged(recyclerView.parent as CoordinatorLayout, child!!, recyclerView)
        }

        override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
            onDependentViewChanged(v.parent as CoordinatorLayout, child!!, v)
        }

    }
}
