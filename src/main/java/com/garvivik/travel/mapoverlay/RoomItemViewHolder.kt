/*
 * Shows one room entry in the point-of-interest detail list: bind writes the room's name and picks
 * a small round icon by the room's runtime type.
 */
package com.garvivik.travel.mapoverlay

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garvivik.travel.R
import com.garvivik.travel.repositories.data.MeetingRoom
import com.garvivik.travel.repositories.data.Restaurant

class RoomItemViewHolder(itemView: View) : PoiDetailItemViewHolder(itemView) {

  private val name: TextView = itemView.findViewById(R.id.name)
  private val icon: ImageView = itemView.findViewById(R.id.icon)

  fun bind(item: RoomItem) {
    name.text = item.room.name
    // Only MeetingRoom and Restaurant set an icon; other room types leave the icon untouched.
    when (item.room) {
      is MeetingRoom -> icon.setImageDrawable(itemView.context.getDrawable(R.drawable.ic_meeting_room_small_round))
      is Restaurant -> icon.setImageDrawable(itemView.context.getDrawable(R.drawable.ic_restaurant_small_round))
    }
  }
}
