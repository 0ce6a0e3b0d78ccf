/*
 * Row holder shared by EmptyItem and LoadingItem that switches between a text message and a
 * progress spinner.
 */
package com.garvivik.travel.mapoverlay

import android.view.View
import android.widget.TextView
import com.melsanor.apputils.common.ui.ContentLoadingProgressBar
import com.garvivik.travel.R

class EmptyItemViewHolder(itemView: View) : PoiDetailItemViewHolder(itemView) {

    private val spinner: ContentLoadingProgressBar = itemView.findViewById(R.id.spinner)
    private val message: TextView = itemView.findViewById(R.id.message)

    /**
     * Any other item type throws, so the adapter must send only these two types here.
     */
    fun bind(item: PoiDetailItem) {
        when (item) {
            is EmptyItem -> {
                spinner.hide()
                // Each branch sets both spinner and message, because a recycled holder may still
                // show the other mode.
                message.visibility = View.VISIBLE
                message.text = item.message
            }

            is LoadingItem -> {
                spinner.show()
                message.visibility = View.GONE
            }

            else -> throw IllegalArgumentException("Unexpected item type")
        }
    }

}
