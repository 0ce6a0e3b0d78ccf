/*
 * Shows one toggle row per notification type in a RecyclerView. Two mutable fields feed every
 * bind: the item list and a master flag that enables or disables all toggles. Each setter replaces
 * its field and redraws the whole list. Tapping a row flips the model's value in place along with
 * the toggle's checked state.
 */
package com.garvivik.travel.settings.notifications

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garvivik.travel.R
import com.garvivik.travel.network.data.NotificationTypeModel
import com.garvivik.travel.ui.PreferenceToggleView

/**
 * Adapter for displaying [NotificationTypeModel] items.
 */
class NotificationsTypeAdapter(
    var notificationsItems: List<NotificationTypeModel>,
    var masterNotificationsEnabled: Boolean
) : RecyclerView.Adapter<NotificationsTypeAdapter.NotificationTypeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationTypeViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_notification_type, parent, false)

        return NotificationTypeViewHolder(view)
    }

    override fun onBindViewHolder(holder: NotificationTypeViewHolder, position: Int) {
        holder.bind(notificationsItems[position], masterNotificationsEnabled)
    }

    override fun getItemCount() = notificationsItems.size

    fun setItems(items: List<NotificationTypeModel>) {
        notificationsItems = items
        notifyDataSetChanged()
    }

    fun setNotificationsEnabled(notificationsEnabled: Boolean) {
        masterNotificationsEnabled = notificationsEnabled
        notifyDataSetChanged()
    }

    class NotificationTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val notificationToggle =
            itemView.findViewById<PreferenceToggleView>(R.id.notificationTypeToggle)

        /**
         * Resets text, checked state, enabled state and click listener on every bind, since a
         * recycled holder still carries its previous item's values.
         */
        fun bind(
            model: NotificationTypeModel,
            masterNotificationsEnabled: Boolean
        ) {
            with(notificationToggle) {
                text = model.name
                isChecked = model.value
                isEnabled = masterNotificationsEnabled
                // Flips the model's value and the toggle's check directly without notifying the
                // adapter, so the change lives only in the list item.
                setOnClickListener {
                    model.value = !model.value
                    notificationToggle.isChecked = !notificationToggle.isChecked
                }
            }
        }
    }
}
