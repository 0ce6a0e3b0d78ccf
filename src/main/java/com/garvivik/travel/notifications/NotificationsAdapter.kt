/*
 * Shows notifications in a RecyclerView, with a single empty-state row once a loaded list turns
 * out empty. setItems stores the notifications in State and calls dispatchUpdates. State.addItems
 * turns them into ListItem entries. getItemViewType maps each entry to a view type, which
 * createNewViewHolder uses to inflate the matching layout, and onBindViewHolder fills in the
 * notification rows. ListItem defines item identity by notification id and content equality by
 * value.
 */
package com.garvivik.travel.notifications

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melsanor.apputils.recyclerview.DiffUtilComparable
import com.melsanor.apputils.recyclerview.DiffUtilComparableAdapterState
import com.melsanor.apputils.recyclerview.StatefulRecyclerViewAdapter
import com.garvivik.travel.R
import com.garvivik.travel.repositories.data.Notification
import com.garvivik.travel.util.STOCKHOLM_ZONE_ID

import org.threeten.bp.Instant
import org.threeten.bp.format.DateTimeFormatter

/**
 * View type ids; getItemViewType and createNewViewHolder must map them the same way, so the values
 * have to stay distinct.
 */
private const val ITEM_TYPE_NOTIFICATION_ITEM: Int = 0
private const val ITEM_TYPE_EMPTY_STATE: Int = 1

/**
 * Formats in 24-hour time with a day-month-year order; the month abbreviation follows the default
 * locale because no locale is passed.
 */
private val dateTimeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("dd MMM uuuu HH:mm")

class NotificationsAdapter(
        context: Context,
        state: State = State()
) : StatefulRecyclerViewAdapter<NotificationsAdapter.State, RecyclerView.ViewHolder>(context, state) {

    // Only the two ids returned by getItemViewType should reach here; any other value throws.
    override fun createNewViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                ITEM_TYPE_NOTIFICATION_ITEM -> {
                    // attachToRoot is false because RecyclerView attaches the row itself.
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_notification, parent, false)
                    NotificationViewHolder(view)
                }
                ITEM_TYPE_EMPTY_STATE -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_notifications_empty_state, parent, false)
                    EmptyStateViewHolder(view)
                }
                else -> throw IllegalArgumentException("Unknown view type $viewType")
            }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because getItemViewType gave this position the notification type, so
        // createNewViewHolder built a NotificationViewHolder for it.
        when (val item = state.get(position)) {
            is ListItem.NotificationItem -> (holder as NotificationViewHolder).bind(item)
            // The empty-state layout is static, so there is nothing to bind.
            ListItem.EmptyStateItem -> Unit
        }
    }

    override fun getItemViewType(position: Int) =
            when (state.get(position)) {
                is ListItem.NotificationItem -> ITEM_TYPE_NOTIFICATION_ITEM
                ListItem.EmptyStateItem -> ITEM_TYPE_EMPTY_STATE
            }

    // Replaces the whole list; dispatchUpdates is given the context because State.addItems takes
    // one.
    fun setItems(items: List<Notification>) {
        state.notifications = items
        state.dispatchUpdates(context)
    }

    class State : DiffUtilComparableAdapterState<ListItem>() {
        /**
         * null means not loaded yet, which shows no rows at all; an empty list means loaded with
         * nothing, which shows the empty-state row.
         */
        var notifications: List<Notification>? = null

        /**
         * Adds one NotificationItem per notification in order. For example, three notifications
         * give three rows, none gives only EmptyStateItem, and null gives nothing.
         */
        override fun addItems(context: Context, output: ArrayList<ListItem>) {
            notifications?.forEach { notification ->
                output.add(ListItem.NotificationItem(
                        title = notification.title,
                        message = notification.message,
                        postedAt = notification.postedAt,
                        notification = notification))
            }

            // The empty state is only shown once notifications have been loaded
            if (notifications != null && output.isEmpty()) {
                output.add(ListItem.EmptyStateItem)
            }
        }
    }

    sealed class ListItem : DiffUtilComparable<ListItem> {

        /**
         * The default uses equality: EmptyStateItem is a single object and so matches only itself,
         * while NotificationItem compares all four fields.
         */
        override fun isSameItem(other: ListItem): Boolean = this == other

        override fun hasSameContents(other: ListItem): Boolean = this == other

        object EmptyStateItem : ListItem()

        data class NotificationItem(
                val title: String,
                val message: String,
                val postedAt: Instant,
                val notification: Notification
        ) : ListItem() {

            /**
             * Identity is the notification id, so the same id with edited text counts as one item
             * whose contents changed.
             */
            override fun isSameItem(other: ListItem): Boolean = other is NotificationItem && other.notification.id == notification.id
        }
    }

    class NotificationViewHolder(
            itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * The views are looked up once per holder and reused on every bind.
         */
        private val titleView: TextView = itemView.findViewById(R.id.title)
        private val messageView: TextView = itemView.findViewById(R.id.message)
        private val postedAtView: TextView = itemView.findViewById(R.id.posted_at)

        fun bind(item: ListItem.NotificationItem) {
            titleView.text = item.title
            messageView.text = item.message
            // postedAt is converted to the Stockholm zone before formatting, and the result fills
            // the placeholder of the label string.
            postedAtView.text = itemView.context.getString(R.string.notifications_postedAtDate_label,
                    dateTimeFormatter.format(item.postedAt.atZone(STOCKHOLM_ZONE_ID)))
        }
    }

    class EmptyStateViewHolder(
            itemView: View
    ) : RecyclerView.ViewHolder(itemView)
}
