/*
 * Row holder that fills a departure row's icon, line name and time text from a DepartureItem. Its
 * views are looked up once, when the holder is constructed.
 */
package com.garvivik.travel.mapoverlay

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garvivik.travel.R
import com.garvivik.travel.repositories.data.getSmallIcon
import com.garvivik.travel.util.formatDepartureTime

class DepartureItemViewHolder(imageView: View) : PoiDetailItemViewHolder(imageView) {

    private val icon: ImageView = itemView.findViewById(R.id.icon)
    private val lineNameView: TextView = itemView.findViewById(R.id.bus_line)
    private val departureTimeView: TextView = itemView.findViewById(R.id.departure_info)

    fun bind(item: DepartureItem) {
        icon.setImageDrawable(item.route.getSmallIcon(context))
        lineNameView.text = item.lineName
        // The time text is formatted from the instant at bind time, so it stays as it is until the
        // holder is bound again.
        departureTimeView.text = item.departureTime.formatDepartureTime(context)
    }

}
