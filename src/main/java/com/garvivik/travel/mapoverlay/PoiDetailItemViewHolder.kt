package com.garvivik.travel.mapoverlay

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the POI bottom sheet's row holders.
 */
abstract class PoiDetailItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val context: Context = itemView.context
}
