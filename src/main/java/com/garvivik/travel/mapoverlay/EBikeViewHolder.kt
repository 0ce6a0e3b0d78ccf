/*
 * Row holder that writes an EBikeItem's slotsInUse count as text into its single text view.
 */
package com.garvivik.travel.mapoverlay

import android.view.View
import android.widget.TextView
import com.garvivik.travel.R

class EBikeViewHolder(itemView: View) : PoiDetailItemViewHolder(itemView) {
  private val availableBikes: TextView = itemView.findViewById(R.id.available_bikes)

  fun bind(item: EBikeItem) {
    availableBikes.text = item.slotsInUse.toString()
  }
}
