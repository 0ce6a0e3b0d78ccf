/*
 * Binds a RecyclerView adapter to a swappable AdapterState. The state supplies the item count, and
 * its change notifications pass through an inner observer to this adapter's own observers. The
 * observer is registered at construction and on attach, and unregistered on detach, on a state
 * swap and on destroy. Destroying clears the state; after that the count reads 0, and reading or
 * setting the state or creating a view holder throws IllegalStateException.
 */
package com.melsanor.apputils.recyclerview

import android.content.Context
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView

/**
 * Provides an easy way to set a [AdapterState] instance on a [RecyclerView.Adapter].
 */
abstract class StatefulRecyclerViewAdapter<S : AdapterState, VH : RecyclerView.ViewHolder>(
    context: Context,
    state: S,
) : BaseRecyclerViewAdapter<VH>(context) {

    private val observer: RecyclerView.AdapterDataObserver = Observer()

    /**
     * Null marks the adapter as destroyed.
     */
    private var _state: S? = state

    init {
        _state!!.registerObserver(context, observer)
    }

    val isDestroyed: Boolean
        get() = _state == null

    var state: S
        get() = if (isDestroyed) throw IllegalStateException("Adapter has been destroyed") else _state!!
        set(state) {
            if (isDestroyed) throw IllegalStateException("Adapter has been destroyed")
            val oldState = _state
            if (state === oldState) return
            // A state that reports isAttached is rejected before the old observer is touched, so a
            // failed swap leaves the adapter unchanged.
            if (state.isAttached) throw IllegalArgumentException("State is already attached")
            oldState!!.unregisterObserver(observer)
            _state = state
            // When the adapter is not attached, registration is left to onAttachedToRecyclerView.
            if (isAttachedToRecyclerView) {
                _state!!.registerObserver(context, observer)
            }
            onStateChanged()
            // The whole list is refreshed because the new state's items bear no relation to the
            // old positions.
            notifyDataSetChanged()
        }

    /**
     * Reads 0 after destroy instead of throwing.
     */
    override fun getItemCount(): Int = _state?.adapterCount ?: 0

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        _state?.registerObserver(context, observer)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        _state?.unregisterObserver(observer)
    }

    fun destroy() {
        // Repeated calls do nothing once the state has been cleared.
        if (!isDestroyed) {
            _state!!.unregisterObserver(observer)
            _state = null
            onDestroy()
        }
    }

    private fun verifyNotDestroyed() {
        if (isDestroyed) throw IllegalStateException("Adapter has been destroyed")
    }

    @CallSuper
    override fun onViewHolderCreated(viewType: Int, holder: VH) {
        verifyNotDestroyed()
    }

    protected open fun onDestroy() = Unit

    protected open fun onStateChanged() = Unit

    /**
     * Relays the state's change callbacks to this adapter's notify methods.
     */
    inner class Observer : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = notifyDataSetChanged()
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = notifyItemRangeChanged(positionStart, itemCount)
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) = notifyItemRangeChanged(positionStart, itemCount, payload)
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = notifyItemRangeInserted(positionStart, itemCount)
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = notifyItemRangeRemoved(positionStart, itemCount)
        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyItemMoved(fromPosition, toPosition)
    }

}
