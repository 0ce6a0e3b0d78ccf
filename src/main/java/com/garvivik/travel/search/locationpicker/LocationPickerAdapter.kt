/*
 * Turns picker items into RecyclerView rows. setItems stores the raw items and the favorites in
 * State and asks it to dispatch updates; State.addItems maps each picker item to one ListItem row,
 * and the DiffUtilComparable methods decide which rows are kept, changed or replaced.
 * getItemViewType maps each row class to a view-type constant, createNewViewHolder inflates the
 * layout for that constant, and onBindViewHolder fills in the rows that carry data. Empty-state,
 * permission, set-work and my-location rows are static layouts that are never bound.
 */
package com.garvivik.travel.search.locationpicker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melsanor.apputils.appcompat.ui.tintBackground
import com.melsanor.apputils.recyclerview.DiffUtilComparable
import com.melsanor.apputils.recyclerview.DiffUtilComparableAdapterState
import com.melsanor.apputils.recyclerview.StatefulRecyclerViewAdapter
import com.garvivik.travel.R
import com.garvivik.travel.repositories.data.PublicTransportProvider
import com.garvivik.travel.search.CalendarPermissionMissingItem
import com.garvivik.travel.search.CalendarPermissionMissingSmallItem
import com.garvivik.travel.search.LocationPickerItem
import com.garvivik.travel.search.NoMeetingsItem
import com.garvivik.travel.search.NoRestaurantsItem
import com.garvivik.travel.search.NoSearchResultItem
import com.garvivik.travel.search.SearchItem
import com.garvivik.travel.search.SetWorkItem
import com.garvivik.travel.util.STOCKHOLM_ZONE_ID
import com.garvivik.travel.util.contextualFormat
import org.threeten.bp.LocalDateTime
import kotlin.math.roundToInt

/**
 * View-type constants shared by getItemViewType and createNewViewHolder. Each value must be
 * unique, and the two methods must stay in step, because createNewViewHolder throws for any type
 * it does not know.
 */
private val ITEM_TYPE_SEARCH_ITEM = 0
private val ITEM_TYPE_HEADER = 1
private val ITEM_TYPE_EMPTY_STATE = 2
private val ITEM_TYPE_SET_WORK = 3
private val ITEM_TYPE_CALENDAR_PERMISSION = 4
private val ITEM_TYPE_MEETINGS_EMPTY_STATE = 5
private val ITEM_TYPE_RESTAURANTS_EMPTY_STATE = 6

private val ITEM_TYPE_MEETING = 7
private val ITEM_TYPE_WORK = 8

private val ITEM_TYPE_MY_LOCATION = 9
private val ITEM_TYPE_CALENDAR_PERMISSION_SMALL = 10

/**
 * Picks the unit by size: below 1000 m whole meters, below 10 km one decimal of km, otherwise
 * whole km. For example, 742.6 gives "743 m", 2340 gives "2.3 km" and 15600 gives "16 km". At the
 * edges, 999.6 rounds to "1000 m" and 9999 prints as "10.0 km". The decimal separator follows the
 * default locale.
 */
private fun formatDistance(meters: Float): String {
    return when {
        meters < 1000 -> "%d m".format(meters.roundToInt())
        meters < 10_000 -> "%.1f km".format(meters / 1000)
        else -> "%d km".format((meters / 1000).roundToInt())
    }
}

/**
 * The adapter's rows come from the State passed in, which defaults to an empty one; the context is
 * used both for inflating rows and for resolving strings when the state rebuilds rows.
 */
class LocationPickerAdapter(
        context: Context,
        state: State = State()
) : StatefulRecyclerViewAdapter<LocationPickerAdapter.State, RecyclerView.ViewHolder>(context, state) {

    /**
     * Row models for the list. The base versions of isSameItem and hasSameContents both use
     * equals, so each object row matches only itself and a HeaderItem matches any header with the
     * same title.
     */
    sealed class ListItem : DiffUtilComparable<ListItem> {

        /**
         * Rows that wrap a SearchItem count as the same row when the wrapped items have the same
         * class and id. A row whose title, distance or favorite flag changed therefore stays the
         * same row, and data-class equality in hasSameContents decides whether it is rebound.
         */
        sealed class AbsSearchListItem(val item: SearchItem) : ListItem() {

            override fun isSameItem(other: ListItem) =
                    if (other is AbsSearchListItem) {
                        other.item::class == this.item::class && other.item.id == this.item.id
                    }
                    else {
                        false
                    }

            /**
             * The generic result row, built for bus stops, restaurants, meeting rooms, buildings,
             * public stops and e-bike stations. Because distance and isInFavorites take part in
             * equality, a new distance or a toggled star makes the contents differ and the row is
             * rebound.
             */
            data class SearchListItem(
                    val title: String,
                    val description: String,
                    @DrawableRes val icon: Int,
                    val distanceInMeters: Float,
                    val originalItem: SearchItem,
                    val isInFavorites: Boolean) : AbsSearchListItem(originalItem)

            /**
             * Any two my-location rows count as the same row, whatever location they wrap.
             */
            data class MyLocationListItem(val location: SearchItem.MyLocationItem) : AbsSearchListItem(location) {
                override fun isSameItem(other: ListItem): Boolean = other is MyLocationListItem
            }

            /**
             * The meeting row; startingTime holds the event start already converted to local time
             * in STOCKHOLM_ZONE_ID.
             */
            data class MeetingListItem(
                    val title: String,
                    val description: String,
                    val distanceInMeters: Float,
                    val originalItem: SearchItem.MeetingItem,
                    val startingTime: LocalDateTime,
                    val isInFavorites: Boolean) : AbsSearchListItem(originalItem)

            /**
             * Any two work rows count as the same row, so a change of work building is treated as
             * a content update of that row rather than a removal and an insertion.
             */
            data class WorkListItem(
                    val title: String,
                    val description: String,
                    val distanceInMeters: Float,
                    val originalItem: SearchItem) : AbsSearchListItem(originalItem) {
                override fun isSameItem(other: ListItem): Boolean = other is WorkListItem
            }
        }

        object SetWorkItem : ListItem()
        data class HeaderItem(val title: String) : ListItem()
        object SearchEmptyStateItem : ListItem()

        object CalendarPermissionMissingItem : ListItem()
        object CalendarPermissionMissingSmallItem : ListItem()
        object MeetingsEmptyStateItem : ListItem()
        object RestaurantsEmptyStateItem : ListItem()

        override fun isSameItem(other: ListItem): Boolean = equals(other)

        override fun hasSameContents(other: ListItem): Boolean = equals(other)
    }

    /**
     * The adapter's input: pickerItems is rendered in order, one row per item, and favorites is
     * used only to set each row's star flag.
     */
    class State : DiffUtilComparableAdapterState<ListItem>() {

        var pickerItems: List<LocationPickerItem> = emptyList()
        var favorites: List<LocationPickerItem> = emptyList()

        /**
         * The when covers every kind of LocationPickerItem: each SearchItem subtype gets a row
         * model with a localized description, and each placeholder object maps to its own static
         * row. For most results the star flag is favorites.contains(it), which depends on
         * SearchItem equality; work and my-location rows carry no flag.
         */
        override fun addItems(context: Context, output: ArrayList<ListItem>) {
            pickerItems.forEach {
                output.add(
                        when (it) {
                            is SearchItem -> {
                                when (it) {
                                    is SearchItem.BusStopItem -> ListItem.AbsSearchListItem.SearchListItem(
                                            title = it.busStop.name,
                                            description = context.getString(R.string.locationPicker_itemTypeBusStop_label),
                                            icon = R.drawable.ic_token_bus_stop,
                                            distanceInMeters = it.distance,
                                            originalItem = it,
                                            isInFavorites = favorites.contains(it))
                                    is SearchItem.RestaurantItem -> ListItem.AbsSearchListItem.SearchListItem(
                                            title = it.restaurant.name,
                                            description = context.getString(R.string.locationPicker_itemTypeRestaurant_label, it.restaurant.buildingName),
                                            icon = R.drawable.ic_token_restaurant,
                                            distanceInMeters = it.distance,
                                            originalItem = it,
                                            isInFavorites = favorites.contains(it))
                                    is SearchItem.MeetingRoomItem -> ListItem.AbsSearchListItem.SearchListItem(
                                            title = it.room.name,
                                            description = context.getString(R.string.locationPicker_itemTypeMeetingRoom_label, it.room.buildingName),
                                            icon = R.drawable.ic_token_meeting_room,
                                            distanceInMeters = it.distance,
                                            originalItem = it,
                                            isInFavorites = favorites.contains(it))
                                    is SearchItem.BuildingItem -> ListItem.AbsSearchListItem.SearchListItem(
                                            title = it.building.name,
                                            description = context.getString(R.string.locationPicker_itemTypeBuilding_label),
                                            icon = R.drawable.ic_token_building,
                                            distanceInMeters = it.distance,
                                            originalItem = it,
                                            isInFavorites = favorites.contains(it))
                                    is SearchItem.MyLocationItem -> ListItem.AbsSearchListItem.MyLocationListItem(location = it)
                                    is SearchItem.WorkItem -> ListItem.AbsSearchListItem.WorkListItem(
                                            title = context.getString(R.string.locationPicker_workItemTitle),
                                            description = context.getString(R.string.locationPicker_itemTypeWork_label, it.workBuilding.name),
                                            distanceInMeters = it.distance,
                                            originalItem = it)
                                    is SearchItem.MeetingItem -> {
                                        // Uses the meeting room's name when the event has a room,
                                        // and falls back to the event's free-text location
                                        // otherwise.
                                        val name = it.calendarEvent.meetingRoom?.name
                                                ?: it.calendarEvent.location

                                        // A meeting shows as a favorite when its room, wrapped as
                                        // a MeetingRoomItem, is in favorites; a meeting without a
                                        // room is never a favorite.
                                        ListItem.AbsSearchListItem.MeetingListItem(
                                                title = it.calendarEvent.title,
                                                description = context.getString(R.string.locationPicker_itemTypeMeeting_label, name),
                                                distanceInMeters = it.distance,
                                                originalItem = it,
                                                startingTime = it.calendarEvent.startTime.atZone(STOCKHOLM_ZONE_ID).toLocalDateTime(),
                                                isInFavorites = it.calendarEvent.meetingRoom?.let { room -> favorites.contains(SearchItem.MeetingRoomItem(room)) } ?: false)
                                    }
                                    is SearchItem.PublicStopItem -> ListItem.AbsSearchListItem.SearchListItem(
                                            title = it.stop.name,
                                            description = context.getString(R.string.locationPicker_itemTypeBusStop_label),
                                            icon = when (it.stop.provider) {
                                                // The icon depends on the stop's transport provider;
                                                // the when has no else branch, so every provider
                                                // needs a branch of its own here.
                                                PublicTransportProvider.SL -> R.drawable.ic_token_sl_stop
                                                PublicTransportProvider.SJ -> R.drawable.ic_token_sj_stop
                                            },
                                            distanceInMeters = it.distance,
                                            originalItem = it,
                                            isInFavorites = favorites.contains(it))
                                    is SearchItem.EBikeStationItem -> ListItem.AbsSearchListItem.SearchListItem(
                                            title = it.station.name,
                                            description = context.getString(R.string.locationPicker_itemTypeBikeStation_label),
                                            icon = R.drawable.ic_token_bike_stand,
                                            distanceInMeters = it.distance,
                                            originalItem = it,
                                            isInFavorites = favorites.contains(it))
                                }
                            }
                            // Placeholder items map one to one to static rows, which have no data
                            // to bind.
                            CalendarPermissionMissingItem -> ListItem.CalendarPermissionMissingItem
                            CalendarPermissionMissingSmallItem -> ListItem.CalendarPermissionMissingSmallItem
                            NoMeetingsItem -> ListItem.MeetingsEmptyStateItem
                            NoRestaurantsItem -> ListItem.RestaurantsEmptyStateItem
                            NoSearchResultItem -> ListItem.SearchEmptyStateItem
                            SetWorkItem -> ListItem.SetWorkItem
                        }
                )
            }
        }
    }

    /**
     * Binds generic result rows. Every bind sets the visibility of each optional view explicitly,
     * because holders are recycled and would otherwise keep the state left by an earlier row.
     */
    class SearchListItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val icon: ImageView = itemView.findViewById(R.id.icon)
        private val distance: TextView = itemView.findViewById(R.id.distance)
        private val title: TextView = itemView.findViewById(R.id.title)
        private val description: TextView = itemView.findViewById(R.id.description)
        private val star: ImageView = itemView.findViewById(R.id.star)

        fun bind(item: ListItem.AbsSearchListItem.SearchListItem) {
            icon.setImageResource(item.icon)
            title.text = item.title

            // A blank description is hidden so the row collapses instead of showing an empty line.
            if (item.description.isBlank()) {
                description.visibility = View.GONE
            }
            else {
                description.text = item.description
                description.visibility = View.VISIBLE
            }

            // Only a positive distance is shown; zero or a negative value hides the label.
            if (item.distanceInMeters > 0) {
                distance.text = formatDistance(item.distanceInMeters)
                distance.visibility = View.VISIBLE
            }
            else {
                distance.visibility = View.GONE
            }

            star.visibility = if (item.originalItem is SearchItem.MyLocationItem) View.GONE else View.VISIBLE
            star.setImageDrawable(
                    star.context.getDrawable(
                            when {
                                // A filled star marks an item in favorites; otherwise the outline
                                // star is shown.
                                item.isInFavorites -> R.drawable.ic_star_filled
                                else -> R.drawable.ic_star
                            }
                    )
            )
        }
    }

    class HeaderItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val title: TextView = itemView.findViewById(R.id.title)

        fun bind(item: ListItem.HeaderItem) {
            title.text = item.title
        }
    }

    /**
     * Static rows whose layouts need no data; onBindViewHolder skips them.
     */
    class SearchEmptyStateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class SetWorkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class CalendarPermissionSmallViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class CalendarPermissionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class MeetingsEmptyStateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class RestaurantsEmptyStateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Binds meeting rows, with an extra start-time label and a highlight for meetings that are
     * about to start.
     */
    class MeetingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val icon: ImageView = itemView.findViewById(R.id.icon)
        private val distance: TextView = itemView.findViewById(R.id.distance)
        private val title: TextView = itemView.findViewById(R.id.title)
        private val description: TextView = itemView.findViewById(R.id.description)
        private val star: ImageView = itemView.findViewById(R.id.star)
        private val startTime: TextView = itemView.findViewById(R.id.start_time)

        fun bind(item: ListItem.AbsSearchListItem.MeetingListItem) {
            val location = item.originalItem.location
            // A meeting without a location makes the row disabled; this flag also gates the
            // highlight below, and the same location check hides the star.
            itemView.isEnabled = location != null

            title.text = item.title
            description.text = item.description

            if (item.distanceInMeters > 0) {
                distance.text = formatDistance(item.distanceInMeters)
                distance.visibility = View.VISIBLE
            }
            else {
                distance.visibility = View.GONE
            }

            star.visibility = if (item.originalItem.location != null) View.VISIBLE else View.GONE
            star.setImageDrawable(
                    star.context.getDrawable(
                            when {
                                item.isInFavorites -> R.drawable.ic_star_filled
                                else -> R.drawable.ic_star
                            }
                    )
            )

            startTime.text = item.startingTime.contextualFormat(itemView.context)

            // Meetings with a known location that start soon are highlighted
            val highlight = itemView.isEnabled && item.originalItem.startsSoon()
            // Highlighted rows use orange for both the icon background and the title. Other rows
            // use dark grey for the icon and black for the title. Both colors are set on every
            // bind, so a recycled holder does not keep an earlier highlight.
            val color: Int = if (highlight) R.color.scania_orange else R.color.scania_dark_grey
            val text: Int = if (highlight) R.color.scania_orange else R.color.scania_black

            icon.tintBackground(ContextCompat.getColor(itemView.context, color))
            title.setTextColor(ContextCompat.getColor(itemView.context, text))
        }
    }

    /**
     * Binds the work row, with the same blank-description and non-positive-distance rules as the
     * generic result row.
     */
    class WorkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val distance: TextView = itemView.findViewById(R.id.distance)
        private val title: TextView = itemView.findViewById(R.id.title)
        private val description: TextView = itemView.findViewById(R.id.description)
        private val more: ImageView = itemView.findViewById(R.id.more)

        fun bind(item: ListItem.AbsSearchListItem.WorkListItem) {
            title.text = item.title

            if (item.description.isBlank()) {
                description.visibility = View.GONE
            }
            else {
                description.text = item.description
                description.visibility = View.VISIBLE
            }

            if (item.distanceInMeters > 0) {
                distance.text = formatDistance(item.distanceInMeters)
                distance.visibility = View.VISIBLE
            }
            else {
                distance.visibility = View.GONE
            }

            more.visibility = if (item.originalItem is SearchItem.MyLocationItem) View.GONE else View.VISIBLE
        }
    }

    class MyLocationItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Each view type inflates its own layout, with attachToRoot false so that RecyclerView
     * attaches the view itself. Any view type not listed throws IllegalArgumentException.
     */
    override fun createNewViewHolder(parent: ViewGroup, viewType: Int) =
            when (viewType) {
                ITEM_TYPE_SEARCH_ITEM -> SearchListItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search, parent, false))
                ITEM_TYPE_HEADER -> HeaderItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_header, parent, false))
                ITEM_TYPE_EMPTY_STATE -> SearchEmptyStateViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_location_picker_search_empty_state, parent, false))
                ITEM_TYPE_SET_WORK -> SetWorkViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_location_picker_work, parent, false))
                ITEM_TYPE_CALENDAR_PERMISSION -> CalendarPermissionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_calendar_permission, parent, false))
                ITEM_TYPE_MEETINGS_EMPTY_STATE -> MeetingsEmptyStateViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_meetings_empty_state, parent, false))
                ITEM_TYPE_RESTAURANTS_EMPTY_STATE -> RestaurantsEmptyStateViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_restaurants_empty_state, parent, false))
                ITEM_TYPE_MEETING -> MeetingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_meeting, parent, false))
                ITEM_TYPE_WORK -> WorkViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_work, parent, false))
                ITEM_TYPE_MY_LOCATION -> MyLocationItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_location, parent, false))
                ITEM_TYPE_CALENDAR_PERMISSION_SMALL -> CalendarPermissionSmallViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_calendar_permission_small, parent, false))
                else -> throw IllegalArgumentException("Unknown view type $viewType")
            }

    /**
     * Only four row classes carry data. The casts rely on getItemViewType having mapped each row
     * class to the holder that createNewViewHolder built for it; all other rows fall into the
     * empty else.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item: ListItem = state[position]) {
            is ListItem.AbsSearchListItem.SearchListItem -> (holder as SearchListItemViewHolder).bind(item)
            is ListItem.HeaderItem -> (holder as HeaderItemViewHolder).bind(item)
            is ListItem.AbsSearchListItem.MeetingListItem -> (holder as MeetingViewHolder).bind(item)
            is ListItem.AbsSearchListItem.WorkListItem -> (holder as WorkViewHolder).bind(item)
            else -> {
            }
        }
    }

    /**
     * The when has no else over the sealed ListItem, so a new row class will not compile until it
     * is given a view type here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (state[position]) {
            is ListItem.AbsSearchListItem.SearchListItem -> ITEM_TYPE_SEARCH_ITEM
            is ListItem.HeaderItem -> ITEM_TYPE_HEADER
            is ListItem.SetWorkItem -> ITEM_TYPE_SET_WORK
            ListItem.SearchEmptyStateItem -> ITEM_TYPE_EMPTY_STATE
            ListItem.CalendarPermissionMissingItem -> ITEM_TYPE_CALENDAR_PERMISSION
            ListItem.MeetingsEmptyStateItem -> ITEM_TYPE_MEETINGS_EMPTY_STATE
            ListItem.RestaurantsEmptyStateItem -> ITEM_TYPE_RESTAURANTS_EMPTY_STATE
            is ListItem.AbsSearchListItem.MeetingListItem -> ITEM_TYPE_MEETING
            is ListItem.AbsSearchListItem.WorkListItem -> ITEM_TYPE_WORK
            is ListItem.AbsSearchListItem.MyLocationListItem -> ITEM_TYPE_MY_LOCATION
            ListItem.CalendarPermissionMissingSmallItem -> ITEM_TYPE_CALENDAR_PERMISSION_SMALL
        }
    }

    /**
     * Both lists are replaced before the single dispatch, so rows and their star flags are rebuilt
     * together from the same snapshot.
     */
    fun setItems(items: List<LocationPickerItem>, favorites: List<LocationPickerItem>) {
        state.pickerItems = items
        state.favorites = favorites
        state.dispatchUpdates(context)
    }
}
