package com.melsanor.apputils.recyclerview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Notifies the adapter that every currently visible item has changed, passing [payload] along.
 */
// TODO: See if we can come up with something better
@JvmOverloads
fun RecyclerView.reloadVisibleItems(payload: Any? = null) {
    // Only children currently laid out are visited, so off-screen items are not notified.
    val group = this as ViewGroup
    for (index in 0 until group.childCount) {
        val holder = getChildViewHolder(group.getChildAt(index))
        if (holder != null && holder.adapterPosition != RecyclerView.NO_POSITION) {
            adapter?.notifyItemChanged(holder.adapterPosition, payload)
        }
    }
}
