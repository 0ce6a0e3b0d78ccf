package com.melsanor.apputils.recyclerview

import androidx.recyclerview.widget.RecyclerView

/**
 * Called when an item view, or a view within it, of a [BaseRecyclerViewAdapter] is clicked.
 */
fun interface RecyclerViewItemClickListener<VH : RecyclerView.ViewHolder> {
    fun onItemClicked(holder: VH)
}
