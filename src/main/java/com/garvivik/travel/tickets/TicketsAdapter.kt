/*
 * Turns a list of Ticket objects into RecyclerView rows, one row per ticket. setTickets stores the
 * list in State, whose addItems wraps each ticket in a TicketItem. getItemViewType and
 * createNewViewHolder then map each item to a TicketViewHolder, and onBindViewHolder fills that
 * holder's text views from its ticket. The row background and the margins of the two animation
 * containers are set once per holder, not on every bind.
 */
package com.garvivik.travel.tickets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melsanor.apputils.recyclerview.DiffUtilComparable
import com.melsanor.apputils.recyclerview.DiffUtilComparableAdapterState
import com.melsanor.apputils.recyclerview.StatefulRecyclerViewAdapter
import com.garvivik.travel.R
import com.garvivik.travel.repositories.data.Ticket
import com.garvivik.travel.ui.TicketBackgroundDrawable
import kotlin.math.roundToInt
import org.threeten.bp.format.DateTimeFormatter

class TicketsAdapter(
        context: Context
) : StatefulRecyclerViewAdapter<TicketsAdapter.State, RecyclerView.ViewHolder>(context, TicketsAdapter.State()) {

    /**
     * Only view type 0 is handled, and any other value throws, so a new ListItem subclass needs a
     * branch here as well.
     */
    override fun createNewViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ListItem.TICKET_ITEM_VIEW_TYPE -> {
                TicketViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_ticket, parent, false))
            }

            else -> throw IllegalArgumentException("Unknown view type $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val adapterItem = state[position]) {
            is ListItem.TicketItem -> {
                (holder as TicketViewHolder).bind(adapterItem)
            }
        }
    }

    /**
     * This when is an expression over the sealed ListItem, so a new subclass fails to compile here
     * until it gets a view type, unlike the statement when in onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int = when (state[position]) {
        is ListItem.TicketItem -> ListItem.TICKET_ITEM_VIEW_TYPE
    }

    fun setTickets(tickets: List<Ticket>) {
        // The list is stored before dispatching because State.addItems builds the items from this
        // field; an empty list yields no rows.
        state.tickets = tickets
        state.dispatchUpdates(context)
    }

    class State : DiffUtilComparableAdapterState<ListItem>() {
        var tickets: List<Ticket> = emptyList()

        override fun addItems(context: Context, output: ArrayList<ListItem>) {
            tickets.forEach { output.add(ListItem.TicketItem(it)) }
        }
    }

    sealed class ListItem : DiffUtilComparable<ListItem> {
        /**
         * Both checks use data-class equality on the wrapped ticket, so they always agree: a
         * ticket with any changed field does not count as the same item.
         */
        override fun isSameItem(other: ListItem): Boolean = this == other
        override fun hasSameContents(other: ListItem): Boolean = this == other

        data class TicketItem(val ticket: Ticket) : ListItem()

        companion object {
            const val TICKET_ITEM_VIEW_TYPE = 0
        }
    }

    class TicketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val backgroundView = itemView.findViewById<View>(R.id.background)
        private val titleView: TextView = itemView.findViewById(R.id.ticket_type)
        private val validityView: TextView = itemView.findViewById(R.id.validity)
        private val nameView: TextView = itemView.findViewById(R.id.name)
        private val codeView: TextView = itemView.findViewById(R.id.code)
        private val validUntilView: TextView = itemView.findViewById(R.id.valid_until)
        private val topAnimationContainer: View = itemView.findViewById(R.id.top_animation_container)
        private val bottomAnimationContainer: View = itemView.findViewById(R.id.bottom_animation_container)

        private val backgroundDrawable = TicketBackgroundDrawable(itemView.context, elevation = 24f)

        /**
         * Set by bind; reading it on a holder that was never bound throws.
         */
        lateinit var ticket: Ticket

        init {
            backgroundView.background = backgroundDrawable
            // The radius is truncated to whole pixels, so 10.7 gives 10, the top container gets
            // margins 0, 6, 10, 0 and the bottom one gets 10, 0, 0, 15 (left, top, right, bottom).
            val blurRadius = backgroundDrawable.shadowBlurRadius.toInt()
            (topAnimationContainer.layoutParams as ViewGroup.MarginLayoutParams).also {
                it.setMargins(0, blurRadius / 2 + 1, blurRadius, 0)
            }
            (bottomAnimationContainer.layoutParams as ViewGroup.MarginLayoutParams).also {
                it.setMargins(blurRadius, 0, 0, (blurRadius * 1.5f).roundToInt())
            }
            // Each container's drawing is clipped to its view outline.
            topAnimationContainer.clipToOutline = true
            bottomAnimationContainer.clipToOutline = true
        }

        fun bind(adapterItem: ListItem.TicketItem) {
            ticket = adapterItem.ticket

            // Only the valid-until label takes its color from the ticket type; the other text
            // views are not recolored here.
            validUntilView.setTextColor(ContextCompat.getColor(itemView.context, ticket.type.textColorRes))

            // A new formatter is built on every bind; uuuu is the proleptic year, so no era field
            // is needed.
            validityView.text = ticket.validTo.format(DateTimeFormatter.ofPattern("uuuu MM dd"))
            titleView.text = itemView.context.getString(ticket.type.nameRes)
            nameView.text = ticket.userName
            codeView.text = ticket.ticketCode
        }
    }
}
