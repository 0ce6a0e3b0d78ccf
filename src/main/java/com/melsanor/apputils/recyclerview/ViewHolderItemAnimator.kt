package com.melsanor.apputils.recyclerview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.util.Property
import android.view.View
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemAnimator
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.melsanor.apputils.common.collect.ImmutableList
import com.melsanor.apputils.common.collect.toImmutableList
import com.melsanor.apputils.common.ui.endSafely
import kotlin.math.max

/**
 * A custom [ItemAnimator] that allows the [ViewHolder]'s to customize their item
 * animations. For an example of how to make use of this see [AnimatableViewHolder].
 */
open class ViewHolderItemAnimator : ItemAnimator() {
    protected val pendingRemovals: MutableMap<ViewHolder, RemoveInfo> = ArrayMap()
    protected val pendingAdditions: MutableMap<ViewHolder, AddInfo> = ArrayMap()
    protected val pendingMoves: MutableMap<ViewHolder, MoveInfo> = ArrayMap()
    protected val pendingOutChanges: MutableMap<ViewHolder, ChangeOutInfo> = ArrayMap()
    protected val pendingInChanges: MutableMap<ViewHolder, ChangeInInfo> = ArrayMap()
    protected val pendingReuseChanges: MutableMap<ViewHolder, ChangeReuseInfo> = ArrayMap()

    protected val runningAnimations: ArrayMap<ViewHolder, Animator> = ArrayMap()

    /**
     * Runs the whole batch in phases: removals start at once, moves and changes start after the
     * removals, and additions start after the longest of those. Example with removeDuration 120,
     * moveDuration 250 and changeDuration 250: with removals and moves but no changes, moves start
     * at 120, each empty change phase returns 120, and additions start at max(370, 120, 120, 120)
     * = 370.
     */
    override fun runPendingAnimations() {
        // Nothing pending and nothing running means there is nothing to schedule or start.
        if (!isRunning()) {
            return
        }

        // Add all animators for all pending actions
        val removeDelay = addAnimators(
            0L,
            removeDuration,
            pendingRemovals
        ) { holder: AnimatableViewHolder, startDelay: Long, duration: Long, values: RemoveInfo ->
            holder.createRemovalAnimator(startDelay, duration, values)
        }
        val moveDelay = addAnimators(
            removeDelay,
            moveDuration,
            pendingMoves
        ) { holder: AnimatableViewHolder, startDelay: Long, duration: Long, values: MoveInfo ->
            holder.createMoveAnimator(startDelay, duration, values)
        }
        val changeInDelay = addAnimators(
            removeDelay,
            changeDuration,
            pendingInChanges
        ) { holder: AnimatableViewHolder, startDelay: Long, duration: Long, values: ChangeInInfo ->
            holder.createChangeInAnimator(startDelay, duration, values)
        }
        val changeOutDelay = addAnimators(
            removeDelay,
            changeDuration,
            pendingOutChanges
        ) { holder: AnimatableViewHolder, startDelay: Long, duration: Long, values: ChangeOutInfo ->
            holder.createChangeOutAnimator(startDelay, duration, values)
        }
        val changeReuseDelay =
            addAnimators<ChangeReuseInfo>(removeDelay, changeDuration, pendingReuseChanges) { holder: AnimatableViewHolder, startDelay: Long, duration: Long, values: ChangeReuseInfo ->
                holder.createChangeReuseAnimator(
                    startDelay,
                    duration,
                    values
                )
            }
        // Additions wait for the latest of the move and change phases, so a new item fades in only
        // after the items around it have settled.
        addAnimators<AddInfo>(
            max(moveDelay, max(changeInDelay, max(changeOutDelay, changeReuseDelay))),
            addDuration,
            pendingAdditions
        ) { holder: AnimatableViewHolder, startDelay: Long, duration: Long, values: AddInfo ->
            holder.createAdditionAnimator(startDelay, duration, values)
        }

        // Register listeners and start the added animations
        val numAnimations: Int = runningAnimations.size
        // Every animator is created before any is started, so all start delays in the batch are
        // fixed first. The count is read once and the map is walked by index. Animators of an
        // earlier batch that still run were started, and given their listener, then.
        for (i in 0 until numAnimations) {
            val holder: ViewHolder = runningAnimations.keyAt(i)
            val animator: Animator = runningAnimations.valueAt(i)
            if (animator.isStarted) continue
            animator.addListener(object : AnimatorListenerAdapter() {
                // Removes the holder and reports it finished to RecyclerView once its animator
                // ends.
                override fun onAnimationEnd(animation: Animator) {
                    runningAnimations.remove(holder)
                    dispatchAnimationFinished(holder)
                }
            })
            animator.start()
        }
    }

    /**
     * Gives every entry in one map the same start delay. Returns the delay for the next phase: the
     * input plus duration if the map had entries, or the input unchanged if it was empty. The map
     * is cleared afterwards, so each pending entry is used once.
     */
    protected inline fun <T : AnimationInfo> addAnimators(
        startDelay: Long,
        duration: Long,
        animationInfos: MutableMap<ViewHolder, T>,
        creator: (holder: AnimatableViewHolder, startDelay: Long, duration: Long, values: T) -> Animator
    ): Long {
        var newStartDelay = startDelay
        for (values in animationInfos.values) {
            val holder = values.holder
            val animator: Animator = if (holder is AnimatableViewHolder) {
                creator(holder, newStartDelay, duration, values)
            } else {
                values.createAnimator(newStartDelay, duration)
            }
            // A holder may own only one animator per run. It throws if the same holder is pending
            // in two maps or still has an animator in runningAnimations.
            if (runningAnimations.put(holder, animator) != null) {
                throw IllegalStateException("An animator for $values already exists")
            }
        }
        try {
            if (!animationInfos.isEmpty()) {
                newStartDelay += duration
            }
            return newStartDelay
        } finally {
            // Runs after the return value is computed, because the isEmpty check needs the entries
            // still present.
            animationInfos.clear()
        }
    }

    override fun endAnimation(item: ViewHolder) {
        // A holder still queued is taken out of its queue, set to where its animation ends and
        // reported finished.
        for (pending in listOf(pendingRemovals, pendingAdditions, pendingMoves, pendingOutChanges, pendingInChanges, pendingReuseChanges)) {
            pending.remove(item)?.createAnimator(0L, 0L)?.apply { start(); end() }?.also { dispatchAnimationFinished(item) }
        }
        // The holder is taken out of runningAnimations before its animator is ended.
        runningAnimations.remove(item)?.endSafely()
    }

    override fun endAnimations() {
        // Queued animations are started first, so that they end below like the running ones.
        runPendingAnimations()
        // Drains from index 0 until the map is empty rather than iterating, so entries are never
        // read from a map that is being changed.
        while (!runningAnimations.isEmpty()) {
            runningAnimations.removeAt(0)?.endSafely()
        }
    }

    // Once the last holder is finished, the listeners that isRunning took are told.
    override fun onAnimationFinished(viewHolder: ViewHolder) {
        if (!isRunning()) dispatchAnimationsFinished()
    }

    override fun isRunning(): Boolean =
        (!pendingRemovals.isEmpty()
            || !pendingAdditions.isEmpty()
            || !pendingMoves.isEmpty()
            || !pendingOutChanges.isEmpty()
            || !pendingInChanges.isEmpty()
            || !pendingReuseChanges.isEmpty()
            || runningAnimations.isNotEmpty())

    /**
     * A holder that is not an AnimatableViewHolder is reused only when payloads are present. Reuse
     * makes animateChange receive the same holder twice, which takes the ChangeReuseInfo path.
     */
    override fun canReuseUpdatedViewHolder(viewHolder: ViewHolder, payloads: List<Any>): Boolean =
        (viewHolder as? AnimatableViewHolder)?.canReuseUpdatedViewHolder(payloads) ?: payloads.isNotEmpty()

    override fun recordPreLayoutInformation(
        state: RecyclerView.State, viewHolder: ViewHolder, changeFlags: Int,
        payloads: List<Any>
    ): ItemHolderInfo {
        // The cast holds because obtainHolderInfo returns this class's ItemHolderInfo.
        val info = super.recordPreLayoutInformation(state, viewHolder, changeFlags, payloads) as ItemHolderInfo
        // Payloads and flags are stored before the holder's own hook runs, so the hook can read
        // them. animateDisappearance tests changeFlags for FLAG_REMOVED.
        info.payloads = payloads.toImmutableList()
        info.changeFlags = changeFlags
        (viewHolder as? AnimatableViewHolder)?.recordPreLayoutInformation(info, state)
        return info
    }

    override fun recordPostLayoutInformation(state: RecyclerView.State, viewHolder: ViewHolder): ItemHolderInfo {
        val info = super.recordPostLayoutInformation(state, viewHolder) as ItemHolderInfo
        (viewHolder as? AnimatableViewHolder)?.recordPostLayoutInformation(info)
        return info
    }

    /**
     * Any animator still running for the holder is ended first, so the new animation starts from a
     * settled view and addAnimators does not find an existing entry. A holder that declines is
     * reported finished at once and not queued. The return value tells RecyclerView whether
     * runPendingAnimations is needed.
     */
    protected inline fun <T : AnimationInfo> prepareForAnimation(
        animationInfo: T,
        pendingAnimations: MutableMap<ViewHolder, T>,
        animationPreparer: (holder: AnimatableViewHolder, info: T) -> Boolean
    ): Boolean {
        runningAnimations.remove(animationInfo.holder)?.endSafely()
        val holder = animationInfo.holder
        val preparedForAnimation = if (holder is AnimatableViewHolder) {
            animationPreparer(holder, animationInfo)
        } else {
            animationInfo.prepareForAnimation()
        }
        if (preparedForAnimation) {
            pendingAnimations.put(holder, animationInfo)
        } else {
            dispatchAnimationFinished(holder)
        }
        return preparedForAnimation
    }

    override fun animateDisappearance(
        viewHolder: ViewHolder,
        preLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo,
        postLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo?
    ): Boolean {

        // If we have a post-layout this view will still be attached to the RecyclerView and
        // thus should be animated to the new position. If not the item was removed outright
        // and a removal animation should instead be ran.
        return if ((preLayoutInfo.changeFlags and ItemAnimator.FLAG_REMOVED) == 0
            && postLayoutInfo != null
        ) {
            // We need to layout the view to the post layout position before we run the move
            // animation
            viewHolder.itemView.apply {
                // Places the view at its post-layout bounds, keeping its current size, so the move
                // animation only has to offset it back by translation.
                layout(
                    /*left = */postLayoutInfo.left,
                    /*top = */postLayoutInfo.top,
                    /*right = */postLayoutInfo.left + width,
                    /*bottom = */postLayoutInfo.top + height)
            }
            prepareForMove(viewHolder, preLayoutInfo, postLayoutInfo)
        } else prepareForAnimation(
            createRemoveInfo(viewHolder, preLayoutInfo as ItemHolderInfo, postLayoutInfo as ItemHolderInfo?),
            pendingRemovals
        ) { holder: AnimatableViewHolder, info: RemoveInfo -> holder.prepareForRemoval(info) }
    }

    protected fun prepareForMove(
        viewHolder: ViewHolder,
        preLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo,
        postLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo
    ): Boolean =
        prepareForAnimation(
            createMoveInfo(viewHolder, preLayoutInfo as ItemHolderInfo, postLayoutInfo as ItemHolderInfo),
            pendingMoves
        ) { holder: AnimatableViewHolder, info: MoveInfo -> holder.prepareForMove(info) }

    protected open fun createMoveInfo(
        viewHolder: ViewHolder,
        preLayoutInfo: ItemHolderInfo,
        postLayoutInfo: ItemHolderInfo
    ): MoveInfo =
        MoveInfo(viewHolder, preLayoutInfo, postLayoutInfo)

    protected open fun createRemoveInfo(
        viewHolder: ViewHolder,
        preLayoutInfo: ItemHolderInfo,
        postLayoutInfo: ItemHolderInfo?
    ): RemoveInfo =
        RemoveInfo(viewHolder, preLayoutInfo, postLayoutInfo)

    /**
     * With a pre-layout position that differs from the post-layout one, the item slid into view
     * and is moved. Otherwise it is new and fades in.
     */
    override fun animateAppearance(
        viewHolder: ViewHolder,
        preLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo?,
        postLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo
    ): Boolean =
        if (preLayoutInfo != null && (preLayoutInfo.left != postLayoutInfo.left || preLayoutInfo.top != postLayoutInfo.top)) {
            prepareForMove(viewHolder, preLayoutInfo, postLayoutInfo)
        } else prepareForAnimation(createAddInfo(viewHolder, postLayoutInfo as ItemHolderInfo), pendingAdditions) { holder: AnimatableViewHolder, info: AddInfo -> holder.prepareForAddition(info) }

    protected open fun createAddInfo(viewHolder: ViewHolder, postLayoutInfo: ItemHolderInfo): AddInfo =
        AddInfo(viewHolder, postLayoutInfo)

    /**
     * A persisting item that did not move ends up reported finished, because MoveInfo declines a
     * zero offset.
     */
    override fun animatePersistence(
        viewHolder: ViewHolder,
        preLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo,
        postLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo
    ): Boolean =
        prepareForMove(viewHolder, preLayoutInfo, postLayoutInfo)

    override fun animateChange(
        oldHolder: ViewHolder, newHolder: ViewHolder, preLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo,
        postLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo
    ): Boolean =
        if (oldHolder === newHolder) {
            prepareForAnimation(
                createChangeReuseInfo(newHolder, preLayoutInfo as ItemHolderInfo, postLayoutInfo as ItemHolderInfo),
                pendingReuseChanges
            ) { holder: AnimatableViewHolder, info: ChangeReuseInfo ->
                holder.prepareForChangeReuse(info)
            }
        } else {
            val preInfo = preLayoutInfo as ItemHolderInfo
            val postInfo = postLayoutInfo as ItemHolderInfo
            // Both the new and the old holder are always prepared
            val preparedForChangeIn = prepareForAnimation(
                createChangeInInfo(newHolder, preInfo, postInfo),
                pendingInChanges
            ) { holder: AnimatableViewHolder, info -> holder.prepareForChangeIn(info) }
            val preparedForChangeOut = prepareForAnimation(
                createChangeOutInfo(oldHolder, preInfo, postInfo),
                pendingOutChanges
            ) { holder: AnimatableViewHolder, info -> holder.prepareForChangeOut(info) }
            preparedForChangeIn || preparedForChangeOut
        }

    protected open fun createChangeInInfo(
        newHolder: ViewHolder,
        preLayoutInfo: ItemHolderInfo,
        postLayoutInfo: ItemHolderInfo
    ): ChangeInInfo =
        ChangeInInfo(newHolder, preLayoutInfo, postLayoutInfo)

    protected open fun createChangeOutInfo(
        oldHolder: ViewHolder,
        preLayoutInfo: ItemHolderInfo,
        postLayoutInfo: ItemHolderInfo
    ): ChangeOutInfo =
        ChangeOutInfo(oldHolder, preLayoutInfo, postLayoutInfo)

    protected open fun createChangeReuseInfo(
        holder: ViewHolder,
        preLayoutInfo: ItemHolderInfo,
        postLayoutInfo: ItemHolderInfo
    ): ChangeReuseInfo =
        ChangeReuseInfo(holder, preLayoutInfo, postLayoutInfo)

    override fun obtainHolderInfo(): ItemHolderInfo =
        ItemHolderInfo()

    open class ItemHolderInfo : RecyclerView.ItemAnimator.ItemHolderInfo() {
        // Created on the first set call. Until then get returns null for every key.
        private var values: MutableMap<String, Any?>? = null
        var payloads: ImmutableList<Any> = ImmutableList.of()
            internal set

        // Returns null for a missing key. The unchecked cast means a value stored with another
        // type fails only where the caller uses it.
        fun <T> get(key: String): T? {
            @Suppress("UNCHECKED_CAST")
            return values?.get(key) as T?
        }

        fun <T> set(key: String, value: T) {
            (values ?: ArrayMap<String, Any?>().also { values = it })[key] = value
        }
    }

    abstract class AnimationInfo protected constructor(
        val holder: ViewHolder,
        open val preLayoutInfo: ItemHolderInfo?,
        open val postLayoutInfo: ItemHolderInfo?
    ) {
        /**
         * Pre-layout payloads win whenever pre-layout info exists, even if that list is empty.
         * Only AddInfo, which has no pre-layout info, falls back to the post-layout payloads.
         */
        val payloads: ImmutableList<Any>
            get() {
                val preLayoutPayloads: ImmutableList<Any>? = preLayoutInfo?.payloads
                if (preLayoutPayloads != null) {
                    return preLayoutPayloads
                }
                return postLayoutInfo?.payloads ?: ImmutableList.of()
            }

        fun containsPayload(payload: Any): Boolean =
            payloads.contains(payload)

        // Allow custom data to be attached to this animation
        val values: MutableMap<String, Any?> by lazy(LazyThreadSafetyMode.NONE) {
            ArrayMap<String, Any?>()
        }

        var animator: Animator? = null

        /**
         * Sets up everything that needs to be done *before* the animation can be run.
         *
         * @return `false` if the given animation can't be run, otherwise `true`
         */
        abstract fun prepareForAnimation(): Boolean

        /**
         * Note: Do not start the animator, it will be started later on, after all other
         * animations been created.
         */
        abstract fun createAnimator(startDelay: Long, duration: Long): Animator
    }

    abstract class BaseMoveInfo(
        viewHolder: ViewHolder,
        override val preLayoutInfo: ItemHolderInfo,
        postLayoutInfo: ItemHolderInfo?
    ) : AnimationInfo(viewHolder, preLayoutInfo, postLayoutInfo) {
        val oldLeft: Float
        val oldTop: Float
        val newLeft: Float
        val newTop: Float
        val oldWidth: Int
        val oldHeight: Int
        val newWidth: Int
        val newHeight: Int

        /**
         * Old positions include the view's current translation, so an interrupted animation
         * continues from where the view is drawn. Example: pre-layout left 100 and translationX
         * -20 give oldLeft 80. A post-layout left of 300 then gives a move offset of 220. If
         * post-layout info is null, the view's current layout is used instead.
         */
        init {
            val itemView = viewHolder.itemView
            oldLeft = preLayoutInfo.left + itemView.translationX
            oldTop = preLayoutInfo.top + itemView.translationY
            newLeft = (postLayoutInfo?.left ?: itemView.left).toFloat()
            newTop = (postLayoutInfo?.top ?: itemView.top).toFloat()
            oldWidth = preLayoutInfo.right - preLayoutInfo.left
            oldHeight = preLayoutInfo.bottom - preLayoutInfo.top
            newWidth = postLayoutInfo?.run { right - left } ?: itemView.width
            newHeight = postLayoutInfo?.run { bottom - top } ?: itemView.height
        }
    }

    /**
     * An info object that is attached to [RecyclerView.ViewHolder]s for which the
     * [.animateDisappearance] method was called. Note that this is *not* the
     * same as the [RecyclerView.ItemAnimator.ItemHolderInfo] object passed in the same
     * method.
     */
    open class RemoveInfo(
        holder: ViewHolder,
        preLayoutInfo: ItemHolderInfo,
        postLayoutInfo: ItemHolderInfo?
    ) : BaseMoveInfo(holder, preLayoutInfo, postLayoutInfo) {
        /**
         * Alpha as read when this info was created.
         */
        val alpha: Float = holder.itemView.alpha

        override fun prepareForAnimation(): Boolean {
            holder.itemView.apply {
                translationX = newLeft - oldLeft
                translationY = newTop - oldTop
                alpha = this.alpha
            }
            return true
        }

        override fun createAnimator(startDelay: Long, duration: Long): Animator =
            holder.itemView.objectAnimatorAnimatingAlpha(0F).apply {
                this.duration = duration
                this.startDelay = startDelay
            }
    }

    /**
     * An info object that is attached to [RecyclerView.ViewHolder]s for which the
     * [.animateAppearance] method was called. Note that this is *not* the
     * same as the [RecyclerView.ItemAnimator.ItemHolderInfo] object passed in the same
     * method.
     */
    open class AddInfo(holder: ViewHolder, override val postLayoutInfo: ItemHolderInfo) : AnimationInfo(holder, null, postLayoutInfo) {

        override fun prepareForAnimation(): Boolean {
            // Hidden before the start delay begins, so the item does not show at full opacity
            // while it waits for the addition phase.
            holder.itemView.alpha = 0F
            return true
        }

        override fun createAnimator(startDelay: Long, duration: Long): Animator =
            holder.itemView.objectAnimatorAnimatingAlpha(1F).apply {
                this.startDelay = startDelay
                this.duration = duration
            }
    }

    /**
     * An info object that is attached to [RecyclerView.ViewHolder]s for which the
     * [.animatePersistence] method was called. Note that this is *not* the
     * same as the [RecyclerView.ItemAnimator.ItemHolderInfo] object passed in the same
     * method.
     */
    open class MoveInfo(
        viewHolder: ViewHolder, preLayoutInfo: ItemHolderInfo,
        override val postLayoutInfo: ItemHolderInfo
    ) : BaseMoveInfo(viewHolder, preLayoutInfo, postLayoutInfo) {

        /**
         * Translates the view back by the layout delta, so it is drawn at its old place and then
         * animates to zero translation. Example: oldLeft 80 and newLeft 300 give translationX
         * -220.
         */
        override fun prepareForAnimation(): Boolean {
            // Offset on the x and y axes so this item animates into its post layout place
            val deltaX = newLeft - oldLeft
            val deltaY = newTop - oldTop
            // Declining here makes prepareForAnimation report the holder finished at once.
            if (deltaX == 0F && deltaY == 0F) {
                // No movement, don't run an animation
                return false
            }
            if (deltaX != 0F) {
                holder.itemView.translationX = -deltaX
            }
            if (deltaY != 0F) {
                holder.itemView.translationY = -deltaY
            }
            return true
        }

        override fun createAnimator(startDelay: Long, duration: Long): Animator =
            AnimatorSet().apply {
                playTogether(
                    holder.itemView.objectAnimatorAnimatingTranslationX(0F),
                    holder.itemView.objectAnimatorAnimatingTranslationY(0F)
                )
                this.startDelay = startDelay
                this.duration = duration
            }
    }

    /**
     * An info object that is attached to [RecyclerView.ViewHolder]s for which the
     * [.animateChange] method is called with the same old and new
     * [RecyclerView.ViewHolder]s. Note that this is *not* the same as the
     * [RecyclerView.ItemAnimator.ItemHolderInfo] object passed in the same method.
     */
    open class ChangeReuseInfo(viewHolder: ViewHolder, preLayoutInfo: ItemHolderInfo, postLayoutInfo: ItemHolderInfo) : MoveInfo(viewHolder, preLayoutInfo, postLayoutInfo)

    /**
     * An info object that is attached to old [RecyclerView.ViewHolder]s for which the
     * [.animateChange] method is called with different old and new
     * [RecyclerView.ViewHolder]s. Note that this is *not* the same as the
     * [RecyclerView.ItemAnimator.ItemHolderInfo] object passed in the same method.
     */
    open class ChangeOutInfo (
        viewHolder: ViewHolder, preLayoutInfo: ItemHolderInfo,
        override val postLayoutInfo: ItemHolderInfo
    ) : BaseMoveInfo(viewHolder, preLayoutInfo, postLayoutInfo) {
        /**
         * Translation and alpha are captured when the info is created, and prepareForAnimation
         * puts them back.
         */
        val oldTranslationX: Float = viewHolder.itemView.translationX
        val oldTranslationY: Float = viewHolder.itemView.translationY
        val oldAlpha: Float = viewHolder.itemView.alpha

        override fun prepareForAnimation(): Boolean {
            holder.itemView.apply {
                translationX = oldTranslationX
                translationY = oldTranslationY
                alpha = oldAlpha
            }
            return true
        }

        override fun createAnimator(startDelay: Long, duration: Long): Animator =
            AnimatorSet().apply {
                // The old view fades out while its translation returns to zero.
                playTogether(
                    holder.itemView.objectAnimatorAnimatingAlpha(0f),
                    holder.itemView.objectAnimatorAnimatingTranslationX(0f),
                    holder.itemView.objectAnimatorAnimatingTranslationY(0f)
                )
                this.duration = duration
                this.startDelay = startDelay
            }
    }

    /**
     * An info object that is attached to new [RecyclerView.ViewHolder]s for which the
     * [.animateChange] method is called with different old and new
     * [RecyclerView.ViewHolder]s. Note that this is *not* the same as the
     * [RecyclerView.ItemAnimator.ItemHolderInfo] object passed in the same method.
     */
    open class ChangeInInfo(
        viewHolder: ViewHolder, preLayoutInfo: ItemHolderInfo,
        override val postLayoutInfo: ItemHolderInfo
    ) : BaseMoveInfo(viewHolder, preLayoutInfo, postLayoutInfo) {
        val oldTranslationX: Float = viewHolder.itemView.translationX
        val oldTranslationY: Float = viewHolder.itemView.translationY

        override fun prepareForAnimation(): Boolean {
            // Make the new view jump to where we expect the old view to be
            val deltaX = (newLeft - oldLeft - oldTranslationX).toInt()
            val deltaY = (newTop - oldTop - oldTranslationY).toInt()
            val itemView = holder.itemView
            itemView.translationX = -deltaX.toFloat()
            itemView.translationY = -deltaY.toFloat()
            // Starts invisible and offset, then fades in while sliding to its laid-out place.
            itemView.alpha = 0F
            return true
        }

        override fun createAnimator(startDelay: Long, duration: Long): Animator =
            AnimatorSet().apply {
                playTogether(
                    holder.itemView.objectAnimatorAnimatingAlpha(1F),
                    holder.itemView.objectAnimatorAnimatingTranslationX(0F),
                    holder.itemView.objectAnimatorAnimatingTranslationY(0F)
                )
                this.duration = duration
                this.startDelay = startDelay
            }
    }

    companion object {
        /**
         * @param property view property
         * @param values values
         */
        fun <V : View> V.objectAnimatorAnimating(property: Property<V, Float>, vararg values: Float): ObjectAnimator =
            ObjectAnimator.ofFloat(this, property, *values)

        /**
         * @param property view property
         * @param values values
         */
        fun <V : View> V.objectAnimatorAnimating(property: Property<V, Int>, vararg values: Int): ObjectAnimator =
            ObjectAnimator.ofInt(this, property, *values)

        /**
         * Creates an animator that animates the alpha of the view to the specified values.
         * @param values The values to animate between.
         */
        fun <V : View> V.objectAnimatorAnimatingAlpha(vararg values: Float): ObjectAnimator =
            objectAnimatorAnimating(View.ALPHA, *values)

        /**
         * Animates [View.setTranslationX]
         * @param values x translation values
         */
        fun <V : View> V.objectAnimatorAnimatingTranslationX(vararg values: Float): ObjectAnimator =
            objectAnimatorAnimating(View.TRANSLATION_X, *values)

        /**
         * Animates [View.setTranslationY]
         * @param values y translation values
         */
        fun <V : View> V.objectAnimatorAnimatingTranslationY(vararg values: Float): ObjectAnimator =
            objectAnimatorAnimating(View.TRANSLATION_Y, *values)

        /**
         * Animates [View.setTranslationZ]
         * @param values z translation values
         */
        fun <V : View> V.objectAnimatorAnimatingTranslationZ(vararg values: Float): ObjectAnimator =
            objectAnimatorAnimating(View.TRANSLATION_Z, *values)

        /**
         * Animates [View.setRotation]
         * @param values rotation values
         */
        fun <V : View> V.objectAnimatorAnimatingRotation(vararg values: Float): ObjectAnimator =
            objectAnimatorAnimating(View.ROTATION, *values)

        /**
         * Animates [View.setRotationX]
         * @param values x rotation values
         */
        fun <V : View> V.objectAnimatorAnimatingRotationX(vararg values: Float): ObjectAnimator =
            objectAnimatorAnimating(View.ROTATION_X, *values)

        /**
         * Animates [View.setRotationY]
         * @param values y rotation values
         */
        fun <V : View> V.objectAnimatorAnimatingRotationY(vararg values: Float): ObjectAnimator =
            objectAnimatorAnimating(View.ROTATION_Y, *values)

        /**
         * Animates [View.setScaleX]
         * @param values x scale values
         */
        fun <V : View> V.objectAnimatorAnimatingScaleX(vararg values: Float): ObjectAnimator =
            objectAnimatorAnimating(View.SCALE_X, *values)

        /**
         * Animates [View.setScaleY]
         * @param values y scale values
         */
        fun <V : View> V.objectAnimatorAnimatingScaleY(vararg values: Float): ObjectAnimator =
            objectAnimatorAnimating(View.SCALE_Y, *values)

        /**
         * Animates [View.setX]
         * @param values x
         */
        fun <V : View> V.objectAnimatorAnimatingX(vararg values: Float): ObjectAnimator =
            objectAnimatorAnimating(View.X, *values)

        /**
         * Animates [View.setY]
         * @param values y
         */
        fun <V : View> V.objectAnimatorAnimatingY(vararg values: Float): ObjectAnimator =
            objectAnimatorAnimating(View.Y, *values)
    }
}
