/*
 * Makes a CoordinatorLayout child act as a vertical bottom sheet that can rest at COLLAPSED, PEEK,
 * EXPANDED or HIDDEN offsets. The offsets come from the parent's height, the configured heights
 * and the top window inset. The sheet moves in two ways. A ViewDragHelper moves it for direct
 * touches. Nested pre-scroll from the first nested-scrolling descendant moves it when content is
 * scrolled. Both paths report progress through dispatchOnSlide and state changes through
 * setStateInternal to the optional Callback. onLayoutChild must run before touches or settling
 * work, because it creates the drag helper and stores the child and parent references.
 */
package com.garvivik.travel.directions

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.math.MathUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.customview.widget.ViewDragHelper
import com.melsanor.apputils.common.ui.dp2pxSize
import com.melsanor.apputils.common.ui.getChildren
import java.lang.ref.WeakReference

private const val COLLAPSED_HEIGHT = 60f
private const val EXPANDED_TOP_OFFSET = 0f

class SmoothBottomSheetBehavior<V : View>(context: Context, attributeSet: AttributeSet) : CoordinatorLayout.Behavior<V>(context, attributeSet) {

    enum class State {
        DRAGGING, SETTLING, PEEK, COLLAPSED, EXPANDED, UNDETERMINED, HIDDEN
    }

    private var peekOffset: Int = 0
    private var expandedOffset: Int = 0
    private var collapsedOffset: Int = 0
    private var hiddenOffset: Int = 0
    private var parentHeight: Int = 0
    private var activePointerId: Int = 0
    /**
     * Y of the last ACTION_DOWN, used to tell a tap from a drag by comparing travel against the
     * touch slop.
     */
    private var initialY: Int = -1
    /**
     * Total absolute nested-scroll distance in the current gesture, used to swallow the first
     * touch-slop pixels.
     */
    private var accumulatedDy: Int = 0
    private var lastNestedScrollDy: Int = 0
    private var topInset: Int = 0
    /**
     * When true, the current gesture started outside both the sheet and its scrolling child, so
     * the behaviour neither intercepts nor handles it.
     */
    private var ignoreEvents = true
    private var touchingScrollingChild: Boolean = false
    private var nestedScrolled: Boolean = false
    /**
     * Set on ACTION_DOWN, so nested scroll moves the sheet only when the gesture began inside the
     * scrolling child.
     */
    private var shouldAcceptNestedScrolling: Boolean = true
    private var childIsLaidOut: Boolean = false
    private lateinit var dragHelper: ViewDragHelper
    private var weakChild: WeakReference<V>? = null
    private var weakNestedScrollingChild: WeakReference<View>? = null
    private var weakParent: WeakReference<CoordinatorLayout>? = null
    /**
     * Destination of an animation in progress, kept so that a relayout during SETTLING can restart
     * the slide toward it.
     */
    private var targetState: State? = null

    /**
     * Changing a height recomputes offsets at once when a parent is known; otherwise the next
     * layout picks the value up.
     */
    var collapsedHeight: Int = 0
        set(value) {
            field = value
            weakParent?.get()?.let {
                recalculateOffsets(it)
            }
        }
    var peekHeight: Int = 0
        set(value) {
            field = value
            weakParent?.get()?.let {
                recalculateOffsets(it)
            }
        }
    private var internalState: State = State.COLLAPSED
    var state: State
        get() = internalState
        set(value) {
            if (value == internalState) {
                return
            }
            // Before the first layout only COLLAPSED and EXPANDED are remembered as the starting
            // state; any other value is dropped.
            if (weakChild == null) {
                // Child not yet created
                // Save this state
                if (value == State.COLLAPSED || value == State.EXPANDED) {
                    internalState = value
                }
            } else {
                weakChild?.get()?.let {
                    // While the parent still has a layout pending, the slide is posted so that it
                    // runs with the offsets from that layout.
                    if (it.parent?.isLayoutRequested == true && ViewCompat.isAttachedToWindow(it)) {
                        it.post(object : Runnable {
                            override fun run() {
                                startSettlingAnimation(it, value)
                            }
                        })
                    } else {
                        startSettlingAnimation(it, value)
                    }
                }
            }
        }

    var callback: Callback? = null

    init {
        // The default collapsed strip is 60dp, for example 180px at 3x density.
        collapsedHeight = context.resources.dp2pxSize(COLLAPSED_HEIGHT)
    }

    override fun onApplyWindowInsets(parent: CoordinatorLayout, child: V, insets: WindowInsetsCompat): WindowInsetsCompat {
        // The top inset is added to expandedOffset, so a fully expanded sheet stops below the
        // status bar.
        topInset = insets.systemWindowInsetTop
        recalculateOffsets(parent)
        return insets
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        // The top is read before the parent lays the child out, so the current position survives
        // the relayout.
        val current = child.top

        parent.onLayoutChild(child, layoutDirection)

        recalculateOffsets(parent)

        // The sheet is made tall enough to reach the parent's bottom when expanded. For example, a
        // 2000px parent with expandedOffset 72 gives a sheet 1928px tall.
        child.bottom = child.top + parent.height - expandedOffset

        val targetState = this.targetState
        // A slide interrupted by layout is resumed: the old top is put back and the slide restarts
        // on the next animation frame.
        if (internalState == State.SETTLING && targetState != null) {
            val settleState = targetState ?: State.PEEK
            ViewCompat.offsetTopAndBottom(child, current)
            ViewCompat.postOnAnimation(child, object : Runnable {
                override fun run() {
                    startSettlingAnimation(child, settleState)
                }
            })
        } else {
            // A top of zero or less is taken as "not yet placed", so the sheet starts at the
            // offset for its state; otherwise the user's position is kept.
            val top = if (current <= 0) {
                when (internalState) {
                    State.COLLAPSED -> collapsedOffset
                    State.PEEK -> peekOffset
                    State.EXPANDED -> expandedOffset
                    else -> current
                }
            } else {
                current
            }

            ViewCompat.offsetTopAndBottom(child, top)
        }

        weakChild = WeakReference(child)
        weakParent = WeakReference(parent)
        // The drag helper and the nested-scroll target are rebuilt on every layout, which is why
        // touch handling needs one layout pass first.
        dragHelper = ViewDragHelper.create(parent, dragCallback)

        weakNestedScrollingChild = WeakReference(findNestedScrollingChild(child))

        childIsLaidOut = true

        return true
    }

    /**
     * Example: parent height 2000, collapsedHeight 180, peekHeight 600 and topInset 72 give hidden
     * 2000, collapsed 1820, peek 1400 and expanded 72. A smaller offset means the sheet sits
     * higher.
     */
    private fun recalculateOffsets(parent: CoordinatorLayout) {
        parentHeight = parent.height
        hiddenOffset = parent.height
        collapsedOffset = parent.height - collapsedHeight
        peekOffset = parent.height - peekHeight
        expandedOffset = parent.context.resources.dp2pxSize(EXPANDED_TOP_OFFSET) + topInset
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        val scrollingChild = weakNestedScrollingChild?.get()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = -1
                initialY = event.y.toInt()
                // A touch that starts on the scrolling child is left to nested scrolling, and
                // tryCaptureView will refuse a direct drag.
                if (scrollingChild != null && parent.isPointInChildBounds(scrollingChild, event.x.toInt(), event.y.toInt())) {
                    activePointerId = event.getPointerId(event.actionIndex)
                    touchingScrollingChild = true
                    shouldAcceptNestedScrolling = true
                } else {
                    shouldAcceptNestedScrolling = false
                }

                ignoreEvents = activePointerId == -1 && !parent.isPointInChildBounds(child, event.x.toInt(), event.y.toInt())

                if (!ignoreEvents) {
                    if (dragHelper.shouldInterceptTouchEvent(event)) {
                        return true
                    }
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                touchingScrollingChild = false
                activePointerId = -1
                if (ignoreEvents) {
                    ignoreEvents = false
                    return false
                }

                // A tap that moves less than the touch slop on a sheet lying below the peek offset
                // raises it to PEEK.
                if (child.top > peekOffset) {
                    val deltaY = Math.abs(initialY - event.y)
                    if (deltaY < dragHelper.touchSlop) {
                        if (parent.isPointInChildBounds(child, event.x.toInt(), event.y.toInt())) {
                            state = State.PEEK
                        }
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (!ignoreEvents && dragHelper.shouldInterceptTouchEvent(event)) {
                    return true
                }
                // Outside an active drag, a move that leaves the scrolling child and exceeds the
                // slop is intercepted so the sheet gets it.
                if (internalState != State.DRAGGING && scrollingChild != null) {
                    val deltaY = Math.abs(initialY - event.y.toInt())
                    return !parent.isPointInChildBounds(scrollingChild, event.x.toInt(), event.y.toInt()) && deltaY > dragHelper.touchSlop
                }
            }
        }

        return false
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        // Touches are refused until onLayoutChild has set up the drag helper.
        if (!child.isShown || !childIsLaidOut) {
            return false
        }

        dragHelper.processTouchEvent(event)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = -1
                if (internalState == State.DRAGGING) {
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Once the finger has moved past the slop from ACTION_DOWN, the sheet is captured
                // directly, even if tryCaptureView had not yet accepted it.
                if (!ignoreEvents && Math.abs(initialY - event.y) > dragHelper.touchSlop) {
                    dragHelper.captureChildView(child, event.getPointerId(event.actionIndex))
                }
            }
        }

        return !ignoreEvents
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        resetNestedScroll()
        // Only vertical nested scrolls are accepted; each new one clears the slop counter and the
        // scrolled flag.
        return (axes and View.SCROLL_AXIS_VERTICAL) != 0
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        if (!shouldAcceptNestedScrolling) {
            return
        }

        if (target != weakNestedScrollingChild?.get()) {
            return
        }

        // The first touch-slop pixels are fully consumed without moving the sheet. For example,
        // with a slop of 24, dy values of 10, 10 and 10 are swallowed, and the fourth event starts
        // moving the sheet.
        if (Math.abs(accumulatedDy) < dragHelper.touchSlop) {
            accumulatedDy += Math.abs(dy)
            consumed[1] = dy
        } else {
            val newTop = child.top - dy

            if (dy > 0) {
                // Upward scroll lifts the sheet but stops at expandedOffset. Example: top 100, dy
                // 50 and expandedOffset 72 give newTop 50, so only 28 is consumed and the state
                // becomes EXPANDED.
                val isExpanding = newTop < expandedOffset
                consumed[1] = if (isExpanding) child.top - expandedOffset else dy
                setStateInternal(if (isExpanding) State.EXPANDED else State.DRAGGING)
                ViewCompat.offsetTopAndBottom(child, -consumed[1])
            } else if (dy < 0 && !target.canScrollVertically(-1)) {
                val isCollapsing = newTop > collapsedOffset
                consumed[1] = if (isCollapsing) child.top - collapsedOffset else dy
                setStateInternal(if (isCollapsing) State.COLLAPSED else State.DRAGGING)
                ViewCompat.offsetTopAndBottom(child, -consumed[1])
            }

            dispatchOnSlide(child.top)
            lastNestedScrollDy = dy
            nestedScrolled = true
        }
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, type: Int) {
        // When a nested scroll that moved the sheet ends, the state is fixed from where the sheet
        // came to rest.
        if (weakNestedScrollingChild?.get() == target && nestedScrolled) {
            setStateInternal(getStateForTop(child.top))
            nestedScrolled = false
        }
    }

    private fun resetNestedScroll() {
        lastNestedScrollDy = 0
        accumulatedDy = 0
        nestedScrolled = false
    }

    private fun setStateInternal(newState: State) {
        // Repeated states are skipped, so the callback hears only real changes.
        if (newState == internalState) {
            return
        }

        internalState = newState
        weakChild?.get()?.let { bottomSheet ->
            callback?.let {
                callback?.onStateChanged(bottomSheet, newState)
            }
        }
    }

    /**
     * Advances a ViewDragHelper slide one frame at a time. When the slide finishes, it sets the
     * state from the final top and clears the pending target.
     */
    private inner class SettleRunnable(private val view: View) : Runnable {
        override fun run() {
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(view, this)
            } else {
                setStateInternal(getStateForTop(view.top))
                targetState = null
            }
        }
    }

    private val dragCallback = object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Direct drags are refused during a drag, when the touch began on the scrolling child,
            // or when the sheet is expanded and its content can still scroll up, which lets the
            // list scroll first.
            if (internalState == State.DRAGGING) {
                return false
            }
            if (touchingScrollingChild) {
                return false
            }
            if (internalState == State.EXPANDED && weakNestedScrollingChild?.get()?.canScrollVertically(-1) == true) {
                return false
            }
            return weakChild?.get() == child
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            dispatchOnSlide(top)
        }

        override fun onViewDragStateChanged(dragState: Int) {
            when (dragState) {
                ViewDragHelper.STATE_DRAGGING -> setStateInternal(State.DRAGGING)
                ViewDragHelper.STATE_SETTLING -> setStateInternal(State.SETTLING)
                ViewDragHelper.STATE_IDLE -> weakChild?.get()?.let { setStateInternal(getStateForTop(it.top)) }
            }
        }

        override fun onViewReleased(releasedChild: View, xVelocity: Float, yVelocity: Float) {
            setStateInternal(State.SETTLING)

            // A fling happens only above 0.2 px/s; it lands somewhere between the expanded and
            // collapsed offsets and is animated by SettleRunnable.
            if (Math.abs(yVelocity) > 0.2f) {
                dragHelper.flingCapturedView(0, expandedOffset, 0, collapsedOffset)
                ViewCompat.postOnAnimation(releasedChild, SettleRunnable(releasedChild))
            }
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // Dragging keeps the top between expandedOffset and collapsedOffset, so a drag can't
            // hide the sheet or push it above the inset.
            return MathUtils.clamp(top, expandedOffset, collapsedOffset)
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            return child.left
        }

        override fun getViewVerticalDragRange(child: View): Int {
            return collapsedOffset - expandedOffset
        }
    }

    /**
     * Depth-first search that returns the view itself if nested scrolling is enabled on it,
     * otherwise the first such descendant, or null.
     */
    private fun findNestedScrollingChild(view: View): View? {
        return when {
            ViewCompat.isNestedScrollingEnabled(view) -> view
            view is ViewGroup -> view.getChildren().mapNotNull { findNestedScrollingChild(it) }.firstOrNull()
            else -> null
        }
    }

    /**
     * Throws for DRAGGING and SETTLING. When smoothSlideViewTo reports that there is nothing to
     * move, the state is set at once with no animation.
     */
    private fun startSettlingAnimation(child: View, targetState: State) {
        val top = when (targetState) {
            SmoothBottomSheetBehavior.State.COLLAPSED -> collapsedOffset
            SmoothBottomSheetBehavior.State.EXPANDED -> expandedOffset
            SmoothBottomSheetBehavior.State.PEEK -> peekOffset
            SmoothBottomSheetBehavior.State.HIDDEN -> hiddenOffset
            SmoothBottomSheetBehavior.State.UNDETERMINED -> child.top
            else -> throw IllegalArgumentException("Illegal state argument: $targetState")
        }

        if (dragHelper.smoothSlideViewTo(child, child.left, top)) {
            this.targetState = targetState
            setStateInternal(State.SETTLING)
            ViewCompat.postOnAnimation(child, SettleRunnable(child))
        } else {
            setStateInternal(targetState)
        }
    }

    interface Callback {

        fun onBottomSheetSlide(bottomSheet: View, slideOffset: Float)

        fun onStateChanged(bottomSheet: View, newState: State)

    }

    /**
     * Reports 0 at collapsed and 1 at expanded, and negative values below collapsed. With the
     * example offsets, top 946 gives 874/1748 = 0.5, and top 1910 gives -90/180 = -0.5.
     */
    internal fun dispatchOnSlide(top: Int) {
        weakChild?.get()?.let { bottomSheet ->
            callback?.let { callback ->
                when {
                    top > collapsedOffset -> callback.onBottomSheetSlide(bottomSheet, (collapsedOffset - top).toFloat() / (parentHeight - collapsedOffset))
                    else -> callback.onBottomSheetSlide(bottomSheet, (collapsedOffset - top).toFloat() / (collapsedOffset - expandedOffset))
                }
            }
        }
    }

    /**
     * The checks run in order from lowest to highest. With the example offsets, 1820 maps to
     * COLLAPSED, 1500 to PEEK, 72 to EXPANDED and 800 to UNDETERMINED.
     */
    private fun getStateForTop(top: Int): State {
        return when {
            top >= collapsedOffset -> State.COLLAPSED
            top >= peekOffset -> State.PEEK
            top <= expandedOffset -> State.EXPANDED
            else -> State.UNDETERMINED
        }
    }

    companion object {

        /**
         * Throws IllegalArgumentException if the view is not in a CoordinatorLayout or has a
         * different behaviour.
         */
        fun from(view: View): SmoothBottomSheetBehavior<View> {
            val params = (view.layoutParams as? CoordinatorLayout.LayoutParams)
                    ?: throw IllegalArgumentException("The presenterView is not a child of CoordinatorLayout")
            val behavior = params.behavior
            return (behavior as? SmoothBottomSheetBehavior<View>)
                    ?: throw IllegalArgumentException("The presenterView is not associated with BottomSheetBehavior")
        }

    }

}
