package com.melsanor.apputils.recyclerview

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter that keeps its [context] and an [inflater], and wires click listeners into every
 * view holder it creates. Listeners apply to holders created after they are set.
 */
abstract class BaseRecyclerViewAdapter<VH : RecyclerView.ViewHolder>(
    val context: Context,
) : RecyclerView.Adapter<VH>() {

    val inflater: LayoutInflater = LayoutInflater.from(context)

    var isAttachedToRecyclerView: Boolean = false
        private set

    private var itemClickListener: RecyclerViewItemClickListener<VH>? = null

    /**
     * Listeners for views within the item views, keyed by view id.
     */
    private val clickListeners = SparseArray<RecyclerViewItemClickListener<RecyclerView.ViewHolder>>()

    protected abstract fun createNewViewHolder(parent: ViewGroup, viewType: Int): VH

    /**
     * Called after a view holder is created and its click listeners are set.
     */
    protected open fun onViewHolderCreated(viewType: Int, holder: VH) = Unit

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val holder = createNewViewHolder(parent, viewType)
        itemClickListener?.let { listener ->
            holder.itemView.setOnClickListener { listener.onItemClicked(holder) }
        }
        for (index in 0 until clickListeners.size()) {
            val listener = clickListeners.valueAt(index)
            // An item layout without the view gets no listener for it.
            holder.itemView.findViewById<View>(clickListeners.keyAt(index))
                ?.setOnClickListener { listener.onItemClicked(holder) }
        }
        onViewHolderCreated(viewType, holder)
        return holder
    }

    fun setItemClickListener(listener: RecyclerViewItemClickListener<VH>?) {
        itemClickListener = listener
    }

    /**
     * Sets the listener for the view with [viewId] in each item view. A null listener removes it.
     */
    fun <T : RecyclerView.ViewHolder> setClickListener(@IdRes viewId: Int, listener: RecyclerViewItemClickListener<T>?) {
        if (listener == null) {
            clickListeners.remove(viewId)
        } else {
            @Suppress("UNCHECKED_CAST")
            clickListeners.put(viewId, listener as RecyclerViewItemClickListener<RecyclerView.ViewHolder>)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        isAttachedToRecyclerView = true
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        isAttachedToRecyclerView = false
    }
}
