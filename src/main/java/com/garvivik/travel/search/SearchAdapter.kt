/*
 * Turns a RouteResult into RecyclerView rows. State.addItems flattens the result into a header, or
 * an empty-state row when no directions were found, followed by one RouteItem per direction. The
 * adapter then maps each row kind to its own layout and view holder. setRoute stores the result in
 * the state before calling dispatchUpdates with the context. Times are converted to Stockholm
 * local time, and steps are reduced to plain value objects so that rows compare by content.
 */
package com.garvivik.travel.search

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
import com.garvivik.travel.repositories.data.Directions
import com.garvivik.travel.repositories.data.Route
import com.garvivik.travel.repositories.data.TravelTimeMode
import com.garvivik.travel.ui.addIconsToContainer
import com.garvivik.travel.util.HOUR_MINUTE_FORMATTER
import com.garvivik.travel.util.STOCKHOLM_ZONE_ID
import com.garvivik.travel.util.toNonZeroMinutes
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime

class SearchAdapter(
    context: Context,
    state: State = State()
) : StatefulRecyclerViewAdapter<SearchAdapter.State, RecyclerView.ViewHolder>(context, state) {

    /**
     * Maps each view type returned by getItemViewType to its layout and holder. Any other value
     * throws, so a new ListItem kind needs a constant and a branch here as well.
     */
    override fun createNewViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_ROUTE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_route, parent, false)
                RouteItemViewHolder(view)
            }

            ITEM_HEADER -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_header, parent, false)
                HeaderItemViewHolder(view)
            }

            ITEM_EMPTY_STATE -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_empty_state, parent, false)
                EmptyStateViewHolder(view)
            }

            else -> throw IllegalArgumentException("Unknown view type $viewType")
        }
    }

    /**
     * Empty-state rows have nothing to bind, so only route and header rows are dispatched. The
     * casts hold because getItemViewType chose the holder type from the same item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = state[position]
        if (item is ListItem.RouteItem) {
            (holder as RouteItemViewHolder).bind(item)
        } else if (item is ListItem.HeaderItem) {
            (holder as HeaderItemViewHolder).bind(item)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Exhaustive over the sealed ListItem, so adding a subclass will not compile until it gets
        // a view type here.
        return when (state[position]) {
            is ListItem.RouteItem -> ITEM_ROUTE
            is ListItem.HeaderItem -> ITEM_HEADER
            // Matched by value rather than by is, because EmptyStateItem is a singleton object.
            ListItem.EmptyStateItem -> ITEM_EMPTY_STATE
        }
    }

    /**
     * The result must be stored before dispatching, because addItems reads routeResult when it
     * builds the rows.
     */
    fun setRoute(routeResult: RouteResult) {
        state.routeResult = routeResult
        state.dispatchUpdates(context)
    }

    class State : DiffUtilComparableAdapterState<ListItem>() {

        /**
         * Null means no result has been set yet, and addItems then adds no rows at all. This
         * differs from a result with no directions, which shows the empty-state row.
         */
        var routeResult: RouteResult? = null

        override fun addItems(context: Context, output: ArrayList<ListItem>) {
            val routeResult = routeResult
            if (routeResult != null) {
                // Example: zero directions give exactly one row, EmptyStateItem, because the loop
                // below adds nothing. Three directions give a header plus three route rows.
                if (routeResult.directions.isEmpty()) {
                    output.add(ListItem.EmptyStateItem)
                } else {
                    val header = ListItem.HeaderItem(context.getString(R.string.search_searchResultsRoutesHeader_label))
                    output.add(header)
                }

                for (it in routeResult.directions) {
                    val travelTimeMode = it.travelTimeMode
                    // Instants are shown as wall-clock time in the Stockholm zone, whatever zone
                    // the device is set to.
                    val departureTime = it.departureTime
                        .atZone(STOCKHOLM_ZONE_ID)
                        .toLocalDateTime()
                    val arrivalTime = it.arrivalTime
                        .atZone(STOCKHOLM_ZONE_ID)
                        .toLocalDateTime()
                    // Each step becomes a plain RouteStep value. The first matching predicate
                    // decides the kind. A step that is neither bus, walk nor bike makes error()
                    // throw, which aborts building the whole list.
                    val steps = it.steps
                        .map { step ->
                            when {
                                step.isBus() -> {
                                    // The route is read with !!, so a step that passes isBus must
                                    // carry busData. Departure times are read null-tolerantly and
                                    // may end up null.
                                    ListItem.RouteStep.BusStep(
                                        route = step.busData!!.route,
                                        origin = step.origin.name,
                                        departureTimes = step.busData?.departures?.map { it.departureTime }
                                    )
                                }

                                step.isWalk() -> {
                                    ListItem.RouteStep.WalkStep(distance = step.distance)
                                }

                                step.isBike() -> {
                                    ListItem.RouteStep.BikeStep(
                                        origin = step.origin.name,
                                        availableEBikes = step.availableEBikes,
                                    )
                                }

                                else -> error("Unknown type ${step.type}")
                            }
                        }
                    // The full Directions is kept alongside the simplified steps, for the icon row
                    // and for the fragment's click handler.
                    output.add(ListItem.RouteItem(travelTimeMode, departureTime, arrivalTime, steps, it))
                }
            }
        }
    }

    sealed class ListItem : DiffUtilComparable<ListItem> {

        /**
         * Both checks use data-class equality. A route row whose times change therefore counts as
         * a different item, not as the same item with new contents.
         */
        override fun isSameItem(other: ListItem): Boolean {
            return this == other
        }

        override fun hasSameContents(other: ListItem): Boolean {
            return this == other
        }

        data class HeaderItem(
            val title: String
        ) : ListItem()

        object EmptyStateItem : ListItem()

        /**
         * Equality covers every field, including originalItem. Two rows are equal only when their
         * Directions compare equal too.
         */
        data class RouteItem(
            val mode: TravelTimeMode,
            val departureTime: LocalDateTime,
            val arrivalTime: LocalDateTime,
            val steps: List<RouteStep>,
            val originalItem: Directions
        ) : ListItem()

        /**
         * A reduced form of a Directions step that keeps only the fields the rows read or compare.
         */
        sealed class RouteStep {
            data class BusStep(
                val route: Route,
                val origin: String?,
                val departureTimes: List<Instant>?
            ) : RouteStep()

            data class WalkStep(
                val distance: Int,
            ) : RouteStep()

            data class BikeStep(
                val origin: String?,
                val availableEBikes: Int?
            ) : RouteStep()
        }
    }

    class RouteItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val arrivalInfoView: TextView = itemView.findViewById(R.id.arrival_info)
        private val departureInfoView: TextView = itemView.findViewById(R.id.departure_info)
        private val journeyDurationView: TextView = itemView.findViewById(R.id.journey_duration)
        private val iconContainer: ViewGroup = itemView.findViewById(R.id.icon_container)
        private val eBikesAvailableText: TextView = itemView.findViewById(R.id.ebikes_available)

        fun bind(item: ListItem.RouteItem) {
            // Measured between local date-times, so a clock change during the trip is not counted.
            // Example: on a spring-forward night, 01:30 to 03:30 local time yields 120 minutes,
            // although only one real hour passes.
            val journeyDuration = Duration.between(item.departureTime, item.arrivalTime)
            journeyDurationView.text = journeyDuration.toNonZeroMinutes().toString()

            arrivalInfoView.visibility = View.VISIBLE
            departureInfoView.text = itemView.context.getString(
                R.string.search_routeItemLeaveAt_label,
                item.departureTime.format(HOUR_MINUTE_FORMATTER)
            )
            // The time the user fixed is drawn in black and the derived one in grey. DepartAt
            // darkens the departure time, and ArriveBy darkens the arrival time.
            departureInfoView.setTextColor(
                ContextCompat.getColor(
                    departureInfoView.context,
                    if (item.mode == TravelTimeMode.DepartAt) {
                        R.color.scania_black
                    } else {
                        R.color.scania_medium_grey
                    }
                )
            )

            arrivalInfoView.text = itemView.context.getString(
                R.string.search_routeItemArriveAt_label,
                item.arrivalTime.format(HOUR_MINUTE_FORMATTER)
            )

            arrivalInfoView.setTextColor(
                ContextCompat.getColor(
                    arrivalInfoView.context,
                    if (item.mode == TravelTimeMode.ArriveBy) {
                        R.color.scania_black
                    } else {
                        R.color.scania_medium_grey
                    }
                )
            )

            // Icons come from the full Directions steps, not from the simplified RouteStep list.
            iconContainer.addIconsToContainer(item.originalItem.steps)

            // Only the first bike step counts: a trip with two bike legs shows the e-bike count of
            // the first. With no bike step, or a null count, the text is hidden, which also clears
            // anything a recycled holder showed before.
            val bikeStep = item.steps
                .filterIsInstance<ListItem.RouteStep.BikeStep>()
                .firstOrNull()
            val eBikesAvailable = bikeStep?.availableEBikes

            if (bikeStep != null && eBikesAvailable != null) {
                eBikesAvailableText.visibility = View.VISIBLE
                // Exactly 1 picks the singular string. Counts of 0, or of 2 and more, use the
                // plural string.
                eBikesAvailableText.text = if (eBikesAvailable == 1) {
                    eBikesAvailableText.context.getString(R.string.search_bikesAvailable_singular_label, eBikesAvailable)
                } else {
                    eBikesAvailableText.context.getString(R.string.search_bikesAvailable_plural_label, eBikesAvailable)
                }
            } else {
                eBikesAvailableText.visibility = View.GONE
            }
        }
    }

    class HeaderItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val title: TextView = itemView.findViewById(R.id.title)

        fun bind(item: ListItem.HeaderItem) {
            title.text = item.title
        }
    }

    /**
     * Binds nothing, because its layout has no per-item data.
     */
    class EmptyStateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * View type ids. They only need to be distinct from one another within this adapter.
     */
    companion object {
        private const val ITEM_ROUTE = 0
        private const val ITEM_HEADER = 1
        private const val ITEM_EMPTY_STATE = 2
    }
}
