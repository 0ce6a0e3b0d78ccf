/*
 * Shows a journey's directions as a vertical list of RecyclerView rows. setDirections stores a
 * Directions object in State and calls dispatchUpdates. State.addItems flattens it into ListItem
 * rows: a start endpoint, then rows for each step, change markers between back-to-back bike or bus
 * steps, and an end endpoint. Each step gives a walk row, a bike row, or a bus block of start,
 * stop count, optional expanded stops and end. getItemViewType maps each ListItem subclass to a
 * view type, createNewViewHolder inflates the matching layout, and onBindViewHolder casts the
 * holder and binds the item. The stop-count row shares State with the adapter, so tapping it
 * toggles that step's intermediate stops and rebuilds the list.
 */
package com.garvivik.travel.directions

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.melsanor.apputils.common.ui.dp2pxSize
import com.melsanor.apputils.recyclerview.DiffUtilComparable
import com.melsanor.apputils.recyclerview.DiffUtilComparableAdapterState
import com.melsanor.apputils.recyclerview.StatefulRecyclerViewAdapter
import com.garvivik.travel.R
import com.garvivik.travel.repositories.data.Directions
import com.garvivik.travel.repositories.data.Route
import com.garvivik.travel.repositories.data.getSmallIcon
import com.garvivik.travel.util.HOUR_MINUTE_FORMATTER
import com.garvivik.travel.util.toNonZeroMinutes
import com.garvivik.travel.util.toStockholmLocalTime

import org.threeten.bp.Duration
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * The State given here is both the source of the adapter's rows and, through
 * IntermediateStopsInfoViewHolder, the place where expanded bus steps are recorded.
 */
class DirectionsBottomSheetAdapter(
        context: Context,
        state: State = State()
) : StatefulRecyclerViewAdapter<DirectionsBottomSheetAdapter.State, RecyclerView.ViewHolder>(context, state) {

    /**
     * Replaces the directions and calls dispatchUpdates so the rows are rebuilt from them.
     * expandedRoutes is left as it is, so a step index expanded under the old directions stays
     * expanded for the step at that index in the new ones.
     */
    fun setDirections(directions: Directions) {
        state.directions = directions
        state.dispatchUpdates(context)
    }

    /**
     * The when is exhaustive over the sealed ListItem, so a new subclass will not compile until it
     * gets a view type here; it then also needs a holder in createNewViewHolder and a branch in
     * onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int = when (state[position]) {
        is ListItem.WalkItem -> VIEW_TYPE_WALK
        is ListItem.BikeItem -> VIEW_TYPE_BIKE
        is ListItem.StepStartItem -> VIEW_TYPE_STEP_START
        is ListItem.StepEndItem -> VIEW_TYPE_STEP_END
        is ListItem.IntermediateStopsInfoItem -> VIEW_TYPE_INTERMEDIATE_STOPS
        is ListItem.ExpandedIntermediateStopItem -> VIEW_TYPE_EXPANDED_INTERMEDIATE_STOP
        is ListItem.EndPoint -> VIEW_TYPE_ROUTE_ENDPOINT
        is ListItem.ChangeItem -> VIEW_TYPE_CHANGE
    }

    /**
     * Each view type inflates its own layout without attaching it to parent, since RecyclerView
     * attaches rows itself. Only the stop-count holder receives state, because its click handler
     * toggles expansion.
     */
    override fun createNewViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_WALK -> WalkItemViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_directions_walk, parent, false))
            VIEW_TYPE_BIKE -> BikeItemViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_directions_bike, parent, false))
            VIEW_TYPE_STEP_START -> StepStartItemViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_directions_step_start, parent, false))
            VIEW_TYPE_STEP_END -> StepEndItemViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_directions_step_end, parent, false))
            VIEW_TYPE_INTERMEDIATE_STOPS -> IntermediateStopsInfoViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_directions_intermediate_stops_info, parent, false), state)
            VIEW_TYPE_EXPANDED_INTERMEDIATE_STOP -> ExpandedIntermediateStopViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_directions_expanded_intermediate_stop, parent, false))
            VIEW_TYPE_ROUTE_ENDPOINT -> RouteEndpointViewHolderViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_directions_route_endpoint, parent, false))
            VIEW_TYPE_CHANGE -> ChangeViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_directions_change, parent, false))
            else -> throw IllegalArgumentException("Unknown view type $viewType")
        }
    }

    /**
     * The casts rely on getItemViewType and createNewViewHolder agreeing, so a row of a given
     * ListItem class always arrives with the holder made for its view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // ChangeItem binds nothing because ChangeViewHolder has no views to bind.
        when (val item = state.get(position)) {
            is ListItem.WalkItem -> (holder as WalkItemViewHolder).bind(item)
            is ListItem.BikeItem -> (holder as BikeItemViewHolder).bind(item)
            is ListItem.StepStartItem -> (holder as StepStartItemViewHolder).bind(item)
            is ListItem.StepEndItem -> (holder as StepEndItemViewHolder).bind(item)
            is ListItem.IntermediateStopsInfoItem -> (holder as IntermediateStopsInfoViewHolder).bind(item)
            is ListItem.ExpandedIntermediateStopItem -> (holder as ExpandedIntermediateStopViewHolder).bind(item)
            is ListItem.EndPoint -> (holder as RouteEndpointViewHolderViewHolder).bind(item)
            ListItem.ChangeItem -> Unit
        }
    }

    /**
     * View type ids only need to be distinct; their numeric order has no bearing on the order of
     * rows.
     */
    companion object {
        private const val VIEW_TYPE_WALK = 0
        private const val VIEW_TYPE_STEP_START = 1
        private const val VIEW_TYPE_STEP_END = 2
        private const val VIEW_TYPE_INTERMEDIATE_STOPS = 3
        private const val VIEW_TYPE_EXPANDED_INTERMEDIATE_STOP = 4
        private const val VIEW_TYPE_BIKE = 5
        private const val VIEW_TYPE_ROUTE_ENDPOINT = 6
        private const val VIEW_TYPE_CHANGE = 7
    }

    // ViewHolders.

    class WalkItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val description: TextView = itemView.findViewById(R.id.description)

        /**
         * The walk row shows only the minutes from toNonZeroMinutes and the distance, filled into
         * one format string.
         */
        fun bind(item: ListItem.WalkItem) {
            description.text = itemView.resources.getString(R.string.directions_routeWalkDistance_label, item.duration.toNonZeroMinutes(), item.distance)
        }
    }

    class BikeItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val originNameView: TextView = itemView.findViewById(R.id.start_name)
        private val destinationNameView: TextView = itemView.findViewById(R.id.end_name)
        private val distanceView: TextView = itemView.findViewById(R.id.distance)
        private val startTimeView: TextView = itemView.findViewById(R.id.start_time)
        private val endTimeView: TextView = itemView.findViewById(R.id.end_time)
        private val availableBikesView: TextView = itemView.findViewById(R.id.available_bikes)

        fun bind(item: ListItem.BikeItem) {
            originNameView.text = item.originName
            destinationNameView.text = item.destinationName

            // Riding minutes come from the gap between departure and arrival local times, e.g.
            // 10:05 to 10:17 passes 12 minutes to toNonZeroMinutes.
            distanceView.text = itemView.context.getString(
                    R.string.directions_ebikeRidingDistance_label,
                    Duration.between(item.departureTime, item.arrivalTime).toNonZeroMinutes(),
                    item.distance
            )
            startTimeView.text = item.departureTime.format(HOUR_MINUTE_FORMATTER)
            endTimeView.text = item.arrivalTime.format(HOUR_MINUTE_FORMATTER)
            // The bike count row is hidden when the count is null; a count of 1 uses the singular
            // string and every other value, 0 included, the plural one.
            if (item.availableBikes != null) {
                availableBikesView.visibility = View.VISIBLE
                availableBikesView.text = if (item.availableBikes == 1) {
                    availableBikesView.context.getString(R.string.search_bikesAvailable_singular_label, item.availableBikes)
                } else {
                    availableBikesView.context.getString(R.string.search_bikesAvailable_plural_label, item.availableBikes)
                }
            } else {
                availableBikesView.visibility = View.GONE
            }
        }
    }

    class ExpandedIntermediateStopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val name: TextView = itemView.findViewById(R.id.name)
        private val hLine: View = itemView.findViewById(R.id.horizontal_line)
        private val vLine: View = itemView.findViewById(R.id.vertical_line)

        /**
         * Both connector lines take the route colour that addItems computed for the bus step, so
         * expanded stops match their leg.
         */
        fun bind(item: ListItem.ExpandedIntermediateStopItem) {
            name.text = item.name
            hLine.setBackgroundColor(item.color)
            vLine.setBackgroundColor(item.color)
        }
    }

    class RouteEndpointViewHolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val text: TextView = itemView.findViewById(R.id.text)
        private val time: TextView = itemView.findViewById(R.id.time)

        fun bind(item: ListItem.EndPoint) {
            // The margin params are edited in place, which the view does not pick up by itself;
            // the requestLayout call below applies them.
            val params = text.layoutParams as ViewGroup.MarginLayoutParams
            val resources = itemView.context.resources
            // The end endpoint gets 24dp below its text, the start endpoint 24dp above; the 28dp
            // margin on the other side is added only when the row is not in line with a walking
            // leg. A recycled row may hold the other endpoint's margins, so both start at 0.
            params.topMargin = 0
            params.bottomMargin = 0
            // Example: the end row after a bus leg gets 28dp above and 24dp below, while the end
            // row after a walking leg gets only the 24dp below.
            if (item.isEnd) {
                params.bottomMargin = resources.dp2pxSize(24f)
                if (!item.isConnectedTowalking) {
                    params.topMargin = resources.dp2pxSize(28f)
                }
            } else {
                params.topMargin = resources.dp2pxSize(24f)
                if (!item.isConnectedTowalking) {
                    params.bottomMargin = resources.dp2pxSize(28f)
                }
            }
            text.requestLayout()

            val textId = if (item.isEnd) R.string.directions_bottomSheetEnd_label else R.string.directions_bottomSheetStart_label
            text.text = itemView.context.getString(textId, item.name)
            // The endpoint time is non-null, unlike stop times, because addItems always fills it
            // from the journey's departure or arrival time.
            time.text = item.time.format(DateTimeFormatter.ofPattern("HH:mm"))
        }
    }

    /**
     * A change row is a fixed layout that carries no data, so one ListItem object serves every
     * change position.
     */
    class ChangeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class StepStartItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val icon: ImageView = itemView.findViewById(R.id.icon)
        private val name: TextView = itemView.findViewById(R.id.name)
        private val time: TextView = itemView.findViewById(R.id.time)

        fun bind(item: ListItem.StepStartItem) {
            // The icon comes from the route, while the name and time come from the bus leg's first
            // stop. A missing time writes an empty string, so a recycled row never keeps old text.
            icon.setImageDrawable(item.route.getSmallIcon(itemView.context))
            name.text = item.name
            time.text = item.time?.format(HOUR_MINUTE_FORMATTER) ?: ""
        }
    }

    class StepEndItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val circle: ImageView = itemView.findViewById(R.id.circle)
        private val line: ImageView = itemView.findViewById(R.id.line)
        private val name: TextView = itemView.findViewById(R.id.name)
        private val time: TextView = itemView.findViewById(R.id.time)

        fun bind(item: ListItem.StepEndItem) {
            // SRC_IN keeps the shape of the circle and line images and replaces their colour with
            // the route colour.
            circle.setColorFilter(item.busLine.color, PorterDuff.Mode.SRC_IN)
            line.setColorFilter(item.busLine.color, PorterDuff.Mode.SRC_IN)
            name.text = item.name
            time.text = item.time?.format(HOUR_MINUTE_FORMATTER) ?: ""
        }
    }

    class IntermediateStopsInfoViewHolder(
            itemView: View,
            private val state: State
    ) : RecyclerView.ViewHolder(itemView) {

        private val line: View = itemView.findViewById(R.id.line)
        private val arrow: ImageView = itemView.findViewById(R.id.arrow)
        private val numStops: TextView = itemView.findViewById(R.id.num_stops)
        private val towards: TextView = itemView.findViewById(R.id.towards)

        /**
         * Text example: numStops 1 uses the single-stop string with the minutes; numStops 3 uses
         * the count string with 3 and the minutes.
         */
        fun bind(item: ListItem.IntermediateStopsInfoItem) {
            line.setBackgroundColor(item.busLine.color)
            val duration = item.duration.toNonZeroMinutes()
            numStops.text = if (item.numStops == 1) {
                itemView.context.getString(R.string.directions_singleStop_label, duration)
            } else {
                itemView.context.getString(R.string.directions_stopCount_label, item.numStops, duration)
            }
            val amount = item.numStops
            // numStops is the stop count minus one, so only legs with more than one counted stop
            // have intermediate stops to expand and get the arrow and click handler. Other legs
            // clear any listener left by a recycled row.
            if (amount > 1) {
                arrow.visibility = View.VISIBLE
                // A recycled row may have been turned for another step.
                arrow.rotation = if (item.stepIndex in state.expandedRoutes) 180f else 0f
                itemView.setOnClickListener {
                    // The arrow turns at once, without waiting for a rebind. Adding 180 to 180
                    // gives 360, which looks the same as 0, and any later bind resets it to 0 or
                    // 180.
                    arrow.rotation += 180
                    state.toggleExpanded(item.stepIndex, itemView.context)
                }
            } else {
                arrow.visibility = View.GONE
                itemView.setOnClickListener(null)
            }
            towards.text = itemView.context.getString(R.string.directions_towards_label, item.endStation)
        }
    }

    /**
     * Holds what addItems reads to build rows: the current directions and the step indices whose
     * intermediate stops are shown.
     */
    class State : DiffUtilComparableAdapterState<ListItem>() {

        var directions: Directions? = null

        /**
         * Keys are positions in directions.steps, not route ids. The LinkedHashSet keeps insertion
         * order, though only membership is ever read.
         */
        val expandedRoutes: MutableSet<Int> = LinkedHashSet()

        /**
         * Adds the index if it is missing and removes it if present, then rebuilds through
         * dispatchUpdates; toggling twice restores the original set.
         */
        fun toggleExpanded(stepIndex: Int, context: Context) {
            if (stepIndex in expandedRoutes) {
                expandedRoutes.remove(stepIndex)
            } else {
                expandedRoutes.add(stepIndex)
            }
            dispatchUpdates(context)
        }

        /**
         * With no directions nothing is added and the list stays empty. Otherwise steps must be
         * non-empty, since first() and last() throw on an empty list. Bike steps need non-null
         * stop names and bus steps non-null busData, or the !! calls throw.
         */
        override fun addItems(context: Context, output: ArrayList<ListItem>) {
            val directions = directions ?: return

            output.add(ListItem.EndPoint(
                    name = directions.originName.getString(context),
                    isEnd = false,
                    time = directions.departureTime.toStockholmLocalTime(),
                    // If the first leg is a walking leg, the endpoint should be displayed in-line with the first leg.
                    isConnectedTowalking = directions.steps.first().isWalk()
            ))
            // Each step adds its rows in list order, and a step that is neither walk, bike nor bus
            // adds none. After each step's rows comes the check for a change marker against the
            // next step.
            directions.steps.forEachIndexed { stepIndex, directionStep ->
                if (directionStep.isWalk()) {
                    output.add(ListItem.WalkItem(
                            distance = directionStep.distance,
                            duration = directionStep.duration
                    ))
                } else if (directionStep.isBike()) {
                    output.add(ListItem.BikeItem(
                            originName = directionStep.origin.name!!,
                            destinationName = directionStep.destination.name!!,
                            distance = directionStep.distance,
                            departureTime = directionStep.departureTime.toStockholmLocalTime(),
                            arrivalTime = directionStep.arrivalTime.toStockholmLocalTime(),
                            availableBikes = directionStep.availableEBikes
                    ))
                } else if (directionStep.isBus()) {
                    // The colour is read once per bus step and reused for every expanded stop row
                    // of that step.
                    val routeColor = directionStep.getColor(context)
                    val firstStop = directionStep.stops.first()
                    val lastStop = directionStep.stops.last()
                    // Stops strictly between the first and the last one.
                    val intermediateStops = if (directionStep.stops.lastIndex < 2) emptyList() else directionStep.stops.subList(1, directionStep.stops.lastIndex)

                    output.add(ListItem.StepStartItem(
                            name = firstStop.name ?: "",
                            time = firstStop.departureAtUtc?.toStockholmLocalTime(),
                            route = directionStep.busData!!.route
                    ))
                    // numStops counts every stop after the boarding one, the alighting stop
                    // included. Stops A, B, C, D give numStops 3 and intermediate stops B and C;
                    // two stops give numStops 1 and no intermediate stops.
                    output.add(ListItem.IntermediateStopsInfoItem(
                            numStops = directionStep.stops.size - 1,
                            busLine = directionStep.busData!!.route,
                            endStation = directionStep.busData!!.endStation,
                            duration = directionStep.duration,
                            stepIndex = stepIndex
                    ))
                    // Expanded rows sit between the stop-count row and the end row, so expanding a
                    // leg inserts them just below the row that was tapped.
                    if (stepIndex in expandedRoutes) {
                        intermediateStops.forEach {
                            // Unnamed intermediate stops show the fixed text UNKNOWN_NAME, whereas
                            // unnamed first and last stops fall back to an empty string.
                            output.add(ListItem.ExpandedIntermediateStopItem(
                                    name = it.name ?: "UNKNOWN_NAME",
                                    color = routeColor
                            ))
                        }
                    }
                    output.add(ListItem.StepEndItem(
                            name = lastStop.name ?: "",
                            time = lastStop.arrivalAtUtc?.toStockholmLocalTime(),
                            busLine = directionStep.busData!!.route
                    ))
                }

                // Check if there is a next step, if the current step is a biking or bus step, and
                // add a change step in between if both the current and the next step are biking/bus.
                val nextStep = directions.steps.getOrNull(stepIndex + 1)
                // Example: bus, bus gives one change marker between them; bus, bike, walk gives a
                // marker after the bus only. Walk steps never get one on either side.
                if (nextStep != null && (directionStep.isBus() || directionStep.isBike()) && (nextStep.isBus() || nextStep.isBike())) {
                    output.add(ListItem.ChangeItem)
                }
            }
            output.add(ListItem.EndPoint(
                    name = directions.destinationName.getString(context),
                    isEnd = true,
                    time = directions.arrivalTime.toStockholmLocalTime(),
                    // If the final leg is a walking leg, the endpoint should be displayed in-line with the final leg.
                    isConnectedTowalking = directions.steps.last().isWalk()
            ))
        }
    }

    /**
     * Rows count as the same item when equal. Data classes compare all their fields, and
     * ChangeItem is a single object, so every change row matches every other. hasSameContents
     * returning false means a matched row is still reported as changed.
     */
    sealed class ListItem : DiffUtilComparable<ListItem> {

        override fun isSameItem(other: ListItem): Boolean = equals(other)

        override fun hasSameContents(other: ListItem): Boolean = false

        data class WalkItem(
                val distance: Int,
                val duration: Duration
        ) : ListItem()

        data class BikeItem(
                val originName: String,
                val destinationName: String,
                val distance: Int,
                val departureTime: LocalTime,
                val arrivalTime: LocalTime,
                val availableBikes: Int?
        ) : ListItem()

        data class StepStartItem(
                val name: String,
                val time: LocalTime?,
                val route: Route
        ) : ListItem()

        data class StepEndItem(
                val name: String,
                val time: LocalTime?,
                val busLine: Route
        ) : ListItem()

        /**
         * stepIndex is the key the click handler toggles in State.expandedRoutes. It also keeps
         * two legs with the same line, count, end station and duration from comparing equal.
         */
        data class IntermediateStopsInfoItem(
                val numStops: Int,
                val busLine: Route,
                val endStation: String,
                val duration: Duration,
                val stepIndex: Int
        ) : ListItem()

        data class ExpandedIntermediateStopItem(
                val name: String,
                val color: Int
        ) : ListItem()

        /**
         * isConnectedTowalking drops the 28dp gap in RouteEndpointViewHolderViewHolder, so the row
         * lines up with the walking leg beside it.
         */
        data class EndPoint(
                val name: String,
                val isEnd: Boolean,
                val time: LocalTime,
                val isConnectedTowalking: Boolean
        ) : ListItem()

        /**
         * A single object serves every change marker because the marker holds no values.
         */
        object ChangeItem : ListItem()
    }
}
