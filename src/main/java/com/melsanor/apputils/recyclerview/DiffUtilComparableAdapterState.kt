package com.melsanor.apputils.recyclerview

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

/**
 * An [AdapterState] whose items are rebuilt by [addItems]. [dispatchUpdates] reports the
 * difference from the previous items to the observer as item changes.
 */
abstract class DiffUtilComparableAdapterState<T : DiffUtilComparable<T>> : AdapterState {

    private var items: List<T> = emptyList()

    private var observer: RecyclerView.AdapterDataObserver? = null

    override val isAttached: Boolean
        get() = observer != null

    override val adapterCount: Int
        get() = items.size

    operator fun get(position: Int): T = items[position]

    /**
     * Adds the current items, in order, to [output].
     */
    abstract fun addItems(context: Context, output: ArrayList<T>)

    /**
     * The items are rebuilt for the new observer. Its adapter is not notified; it is either not
     * shown yet or notifies itself.
     */
    override fun registerObserver(context: Context, observer: RecyclerView.AdapterDataObserver) {
        if (this.observer === observer) return
        this.observer = observer
        items = createItems(context)
    }

    override fun unregisterObserver(observer: RecyclerView.AdapterDataObserver) {
        if (this.observer === observer) {
            this.observer = null
        }
    }

    /**
     * Rebuilds the items and dispatches the changes to the observer, if there is one.
     */
    fun dispatchUpdates(context: Context) {
        val oldItems = items
        val newItems = createItems(context)
        items = newItems
        val observer = observer ?: return

        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldItems.size

            override fun getNewListSize(): Int = newItems.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldItems[oldItemPosition].isSameItem(newItems[newItemPosition])

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                oldItems[oldItemPosition].hasSameContents(newItems[newItemPosition])
        }).dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) = observer.onItemRangeInserted(position, count)

            override fun onRemoved(position: Int, count: Int) = observer.onItemRangeRemoved(position, count)

            override fun onMoved(fromPosition: Int, toPosition: Int) = observer.onItemRangeMoved(fromPosition, toPosition, 1)

            override fun onChanged(position: Int, count: Int, payload: Any?) = observer.onItemRangeChanged(position, count, payload)
        })
    }

    private fun createItems(context: Context): List<T> =
        ArrayList<T>().also { addItems(context, it) }
}
