/*
 * Turns a Poi into the rows of a RecyclerView list: a type header, then restaurant and
 * meeting-room sections for a Building, or a next-departures summary and a full timetable for a
 * BusStop. setPointOfInterest stores the Poi in State, whose addItems builds the ListItem rows.
 * getItemViewType maps each row class to a view-type int, createNewViewHolder maps that int to a
 * ViewHolder class, and onBindViewHolder casts the holder back by row class, so those three
 * mappings must stay in step.
 */
package com.garvivik.travel.poidetails

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsanor.apputils.appcompat.ui.getThemeColor
import com.melsanor.apputils.common.ui.inflate
import com.melsanor.apputils.recyclerview.DiffUtilComparable
import com.melsanor.apputils.recyclerview.DiffUtilComparableAdapterState
import com.melsanor.apputils.recyclerview.StatefulRecyclerViewAdapter
import com.garvivik.travel.R
import com.garvivik.travel.repositories.data.Building
import com.garvivik.travel.repositories.data.BusStop
import com.garvivik.travel.repositories.data.Poi
import com.garvivik.travel.repositories.data.Route
import com.garvivik.travel.repositories.data.getIcon
import com.garvivik.travel.util.STOCKHOLM_ZONE_ID
import com.garvivik.travel.util.contextualFormat
import com.garvivik.travel.util.formatDepartureTime
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

/**
 * The default state is an empty State, which yields no rows until a Poi is set.
 */
class PoiDetailsAdapter(context: Context, state: State = State()) :
        StatefulRecyclerViewAdapter<PoiDetailsAdapter.State, PoiDetailsAdapter.ViewHolder>(context, state) {


    fun setPointOfInterest(poi: Poi) {
        // addItems reads state.poi, so the new value is assigned before dispatchUpdates is asked
        // to refresh the list.
        state.poi = poi
        state.dispatchUpdates(context)
    }

    override fun createNewViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            POI_TYPE -> ViewHolder.PoiType(parent)
            SUB_HEADING -> ViewHolder.SubHeading(parent)
            ROOM -> ViewHolder.Room(parent)
            // Restaurants reuse the Room holder and layout; that holder has a separate bind
            // overload that sets the restaurant icon.
            RESTAURANT -> ViewHolder.Room(parent)
            DEPARTURE -> ViewHolder.DepartureViewHolder(parent)
            TIMETABLE_ENTRY -> ViewHolder.TimetableEntryViewHolder(parent)
            else -> throw IllegalArgumentException("Unknown view type $viewType")
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each cast depends on getItemViewType having picked the matching view type for this
        // position; a mismatch throws ClassCastException.
        when (val item = state[position]) {
            is ListItem.PoiType -> (holder as ViewHolder.PoiType).bind(item)
            is ListItem.SubHeading -> (holder as ViewHolder.SubHeading).bind(item)
            is ListItem.Room -> (holder as ViewHolder.Room).bind(item)
            is ListItem.Restaurant -> (holder as ViewHolder.Room).bind(item)
            is ListItem.Departure -> (holder as ViewHolder.DepartureViewHolder).bind(item)
            is ListItem.TimetableEntry -> (holder as ViewHolder.TimetableEntryViewHolder).bind(item)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The when is exhaustive over the sealed ListItem, so adding a row class forces a new
        // branch here.
        return when (state[position]) {
            is ListItem.PoiType -> POI_TYPE
            is ListItem.SubHeading -> SUB_HEADING
            is ListItem.Room -> ROOM
            is ListItem.Restaurant -> RESTAURANT
            is ListItem.Departure -> DEPARTURE
            is ListItem.TimetableEntry -> TIMETABLE_ENTRY
        }
    }

    /**
     * Holds the Poi to show and rebuilds the row list from it; with no Poi it adds nothing, and a
     * Poi that is neither Building nor BusStop throws IllegalStateException through error().
     */
    class State : DiffUtilComparableAdapterState<ListItem>() {
        var poi: Poi? = null

        override fun addItems(context: Context, output: ArrayList<ListItem>) {
            when (val poi = this.poi) {
                null -> Unit
                is Building -> {
                    output += ListItem.PoiType(context.getString(R.string.poi_typeBuilding_label))
                    // Each section heading is added only when its section has entries; a Building
                    // with two restaurants and no rooms yields PoiType, SubHeading, Restaurant,
                    // Restaurant.
                    if (poi.restaurants.isNotEmpty()) {
                        output += ListItem.SubHeading(context.getString(R.string.poi_restaurants_label))
                        poi.restaurants.forEach { restaurant ->
                            output += ListItem.Restaurant(restaurant.name)
                        }
                    }
                    if (poi.rooms.isNotEmpty()) {
                        output += ListItem.SubHeading(context.getString(R.string.poi_meetingRooms_label))
                        poi.rooms.forEach { room ->
                            output += ListItem.Room(room.name)
                        }
                    }
                }
                is BusStop -> {
                    output += ListItem.PoiType(context.getString(R.string.poi_typeBusStop_label))
                    // The tag keeps this heading unequal to the timetable heading under data-class
                    // equals, which isSameItem uses.
                    output += ListItem.SubHeading(context.getString(R.string.poi_nextDepartures_label), "first_three")
                    // Sorts every departure by its effective time, the updated time when present
                    // and otherwise the scheduled one; no entries are dropped here.
                    val firstThreeDepartures = poi.departures
                        .sortedBy { it.updatedDepartureTime ?: it.departureTime }
                    firstThreeDepartures
                        .groupBy {
                            it.lineName
                        }
                        .forEach { (_, lineDepartures) ->
                            val lineName = lineDepartures[0].lineName
                            // The route is taken from the line's earliest departure only.
                            val route = lineDepartures[0].route
                            val times = lineDepartures
                                .map { it.updatedDepartureTime ?: it.departureTime }
                                .sorted()
                            output += ListItem.Departure(lineName, route, times)
                        }
                    output += ListItem.SubHeading(context.getString(R.string.poi_timetable_label), "rest")
                    // The timetable lists every departure once, ordered by scheduled time even
                    // when an updated time exists, so a delayed entry keeps its timetable slot.
                    poi.departures
                        .sortedBy { it.departureTime }
                        .forEach { departure ->
                            output += ListItem.TimetableEntry(
                                title = departure.lineName,
                                route = departure.route,
                                departureTime = departure.departureTime,
                                updatedDepartureTime = departure.updatedDepartureTime
                            )
                        }
                }
                else -> error("Unsupported type: $poi")
            }
        }
    }

    /**
     * Row identity is whole-value equality of these data classes: a row whose fields change counts
     * as one item removed and another inserted.
     */
    sealed class ListItem : DiffUtilComparable<ListItem> {
        data class PoiType(val type: String) : ListItem()
        data class SubHeading(val title: String, private val tag: String = "default") : ListItem()
        data class Room(val name: String) : ListItem()
        data class Restaurant(val name: String) : ListItem()


        /**
         * departureTimes are the line's effective times in ascending order; the first is the next
         * departure.
         */
        data class Departure(val title: String, val route: Route, val departureTimes: List<Instant>) : ListItem()

        /**
         * updatedDepartureTime is null when no updated time is known, which the holder shows as a
         * plain scheduled time.
         */
        data class TimetableEntry(val title: String, val route: Route, val departureTime: Instant, val updatedDepartureTime: Instant?) :
                ListItem()

        override fun isSameItem(other: ListItem): Boolean = equals(other)
        override fun hasSameContents(other: ListItem): Boolean = false // Always rebind the view
    }

    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Taken from the inflated view for string and icon lookups in bind.
         */
        val context: Context = itemView.context

        class PoiType(parent: ViewGroup) : ViewHolder(parent.inflate(R.layout.item_poi_details_poi_type)) {
            private val poiType = itemView.findViewById<TextView>(R.id.poi_type)

            fun bind(item: ListItem.PoiType) {
                poiType.text = item.type
            }
        }

        class SubHeading(parent: ViewGroup) : ViewHolder(parent.inflate(R.layout.item_poi_details_subheading)) {
            private val title = itemView.findViewById<TextView>(R.id.title)

            fun bind(item: ListItem.SubHeading) {
                title.text = item.title
            }
        }

        class Room(parent: ViewGroup) : ViewHolder(parent.inflate(R.layout.item_poi_details_room)) {
            private val icon = itemView.findViewById<ImageView>(R.id.icon)
            private val name = itemView.findViewById<TextView>(R.id.name)
            private val floor = itemView.findViewById<TextView>(R.id.floor)

            fun bind(item: ListItem.Room) {
                icon.setImageResource(R.drawable.ic_token_meeting_room)
                name.text = item.name
            }

            fun bind(item: ListItem.Restaurant) {
                icon.setImageResource(R.drawable.ic_token_restaurant)
                name.text = item.name
            }
        }

        class DepartureViewHolder(parent: ViewGroup) : ViewHolder(parent.inflate(R.layout.item_poi_details_departure)) {
            private val icon = itemView.findViewById<ImageView>(R.id.icon)
            private val name = itemView.findViewById<TextView>(R.id.name)
            private val departureTime = itemView.findViewById<TextView>(R.id.departure_time)
            private val additionalDepartures = itemView.findViewById<TextView>(R.id.additional_departures)

            fun bind(item: ListItem.Departure) {
                icon.setImageDrawable(item.route.getIcon(context))

                name.text = item.title
                // An empty list leaves the time text null.
                departureTime.text = item.departureTimes.firstOrNull()?.formatDepartureTime(context)
                // Shows at most three further departures, the second to fourth entries of the
                // sorted list.
                val additionalDepartureTimes = item.departureTimes.drop(1).take(3)
                additionalDepartures.text =
                    when {
                        // With no further departures the secondary line is cleared to null.
                        additionalDepartureTimes.isEmpty() -> null
                        // Since the times are sorted, maxOrNull is the last of them and the
                        // non-null assertion holds after the empty check; the cutoff is measured
                        // from the clock at bind time.
                        additionalDepartureTimes.maxOrNull()!!.isBefore(Instant.now().plus(60, ChronoUnit.MINUTES)) -> {
                            //  If all additional departures are within 60 minutes from now
                            StringBuilder().also {
                                // Minutes from now, truncated by toMinutes: at 10:00:30,
                                // departures at 10:05:00 and 10:12:00 give 4 and 11, joined as "4,
                                // 11". Instant.now() is read again for each entry.
                                additionalDepartureTimes.forEachIndexed { index, time ->
                                    it.append(Duration.between(Instant.now(), time).toMinutes())
                                    // The separator goes between entries only, never after the
                                    // last.
                                    if (index < additionalDepartureTimes.size - 1) it.append(", ")
                                }
                            }.let { minutesUntilDepartures ->
                                context.getString(R.string.poi_additionalDepartureTimes_label, minutesUntilDepartures.toString())
                            }
                        }
                        else -> {
                            //  If any additional departure is 60 minutes or more from now
                            StringBuilder().also {
                                additionalDepartureTimes.forEachIndexed { index, time ->
                                    val localDateTime = time.atZone(STOCKHOLM_ZONE_ID).toLocalDateTime()
                                    it.append(localDateTime.contextualFormat(context))
                                    if (index < additionalDepartureTimes.size - 1) it.append(", ")
                                }
                            }.let { departureTimes ->
                                context.getString(R.string.poi_distantAdditionalDepartureTimes_label, departureTimes.toString())
                            }
                        }
                    }
            }
        }

        class TimetableEntryViewHolder(parent: ViewGroup) : ViewHolder(parent.inflate(R.layout.item_poi_details_timetable_entry)) {
            private val icon = itemView.findViewById<ImageView>(R.id.icon)
            private val name = itemView.findViewById<TextView>(R.id.name)
            private val departureTime = itemView.findViewById<TextView>(R.id.departure_time)
            private val updatedDepartureTime = itemView.findViewById<TextView>(R.id.updated_departure_time)

            fun bind(item: ListItem.TimetableEntry) {
                icon.setImageDrawable(item.route.getIcon(context))

                name.text = item.title
                // Scheduled time in Stockholm time, as the next departures above show it.
                departureTime.text = item.departureTime.atZone(STOCKHOLM_ZONE_ID).toLocalDateTime().contextualFormat(context)

                // Both branches set visibility, strike-through and colour, because a recycled
                // holder may still carry the other state from an earlier row.
                if (item.updatedDepartureTime != null) {
                    updatedDepartureTime.visibility = View.VISIBLE
                    updatedDepartureTime.text = item.updatedDepartureTime.atZone(STOCKHOLM_ZONE_ID).toLocalDateTime()
                        .contextualFormat(updatedDepartureTime.context)
                    // Strikes through the scheduled time and shows it in the theme's secondary
                    // text colour to mark it as replaced.
                    departureTime.paintFlags = departureTime.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    departureTime.setTextColor(departureTime.context.getThemeColor(android.R.attr.textColorSecondary))
                } else {
                    updatedDepartureTime.visibility = View.GONE
                    // Clears only the strike-through bit, leaving the other paint flags as they
                    // were.
                    departureTime.paintFlags = departureTime.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    departureTime.setTextColor(departureTime.context.getThemeColor(android.R.attr.textColorPrimary))
                }
            }
        }
    }

    companion object {
        /**
         * View-type ids; they only need to be distinct, and RESTAURANT keeps its own id even
         * though it shares the Room holder.
         */
        private const val POI_TYPE = 1
        private const val SUB_HEADING = 2
        private const val ROOM = 3
        private const val RESTAURANT = 4
        private const val DEPARTURE = 5
        private const val TIMETABLE_ENTRY = 6
    }
}
