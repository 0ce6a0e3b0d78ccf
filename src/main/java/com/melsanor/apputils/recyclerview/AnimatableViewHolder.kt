package com.melsanor.apputils.recyclerview

import android.animation.Animator
import androidx.recyclerview.widget.RecyclerView
import com.melsanor.apputils.recyclerview.ViewHolderItemAnimator.AddInfo
import com.melsanor.apputils.recyclerview.ViewHolderItemAnimator.ChangeInInfo
import com.melsanor.apputils.recyclerview.ViewHolderItemAnimator.ChangeOutInfo
import com.melsanor.apputils.recyclerview.ViewHolderItemAnimator.ChangeReuseInfo
import com.melsanor.apputils.recyclerview.ViewHolderItemAnimator.ItemHolderInfo
import com.melsanor.apputils.recyclerview.ViewHolderItemAnimator.MoveInfo
import com.melsanor.apputils.recyclerview.ViewHolderItemAnimator.RemoveInfo

/**
 * A [RecyclerView.ViewHolder] that makes its own item animations under a [ViewHolderItemAnimator].
 * Each default does what the animator does for other holders, so a holder overrides only the
 * animations it changes.
 *
 * A `prepareFor` function sets the view up before the animation and returns false when there is
 * nothing to animate. A `create` function returns an animator that is not started yet.
 *
 * ```
 * class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), AnimatableViewHolder {
 *     override fun createAdditionAnimator(startDelay: Long, duration: Long, info: AddInfo): Animator =
 *         itemView.objectAnimatorAnimatingScaleX(0f, 1f).apply {
 *             this.startDelay = startDelay
 *             this.duration = duration
 *         }
 * }
 * ```
 */
interface AnimatableViewHolder {

    fun canReuseUpdatedViewHolder(payloads: List<Any>): Boolean = payloads.isNotEmpty()

    /**
     * Lets the holder keep values in [info] before the layout, e.g. with [ItemHolderInfo.set].
     */
    fun recordPreLayoutInformation(info: ItemHolderInfo, state: RecyclerView.State) = Unit

    fun recordPostLayoutInformation(info: ItemHolderInfo) = Unit

    fun prepareForRemoval(info: RemoveInfo): Boolean = info.prepareForAnimation()

    fun prepareForMove(info: MoveInfo): Boolean = info.prepareForAnimation()

    fun prepareForAddition(info: AddInfo): Boolean = info.prepareForAnimation()

    fun prepareForChangeReuse(info: ChangeReuseInfo): Boolean = info.prepareForAnimation()

    fun prepareForChangeIn(info: ChangeInInfo): Boolean = info.prepareForAnimation()

    fun prepareForChangeOut(info: ChangeOutInfo): Boolean = info.prepareForAnimation()

    fun createRemovalAnimator(startDelay: Long, duration: Long, info: RemoveInfo): Animator =
        info.createAnimator(startDelay, duration)

    fun createMoveAnimator(startDelay: Long, duration: Long, info: MoveInfo): Animator =
        info.createAnimator(startDelay, duration)

    fun createAdditionAnimator(startDelay: Long, duration: Long, info: AddInfo): Animator =
        info.createAnimator(startDelay, duration)

    fun createChangeReuseAnimator(startDelay: Long, duration: Long, info: ChangeReuseInfo): Animator =
        info.createAnimator(startDelay, duration)

    fun createChangeInAnimator(startDelay: Long, duration: Long, info: ChangeInInfo): Animator =
        info.createAnimator(startDelay, duration)

    fun createChangeOutAnimator(startDelay: Long, duration: Long, info: ChangeOutInfo): Animator =
        info.createAnimator(startDelay, duration)
}
