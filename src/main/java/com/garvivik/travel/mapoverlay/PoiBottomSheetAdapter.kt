/*
 * Feeds the point-of-interest bottom sheet list from one shared adapter state. Each setter writes
 * that state and then calls dispatchUpdates, and the list is derived from what is stored. Each
 * row's item class picks its view type, the view type picks its view holder and layout, and
 * binding casts the item back to the class that type implies.
 */
package com.garvivik.travel.mapoverlay

import android.content.Context
import android.view.ViewGroup
import com.melsanor.apputils.recyclerview.StatefulRecyclerViewAdapter
import com.garvivik.travel.R
import com.garvivik.travel.repositories.data.Departure
import com.garvivik.travel.repositories.data.Room

class PoiBottomSheetAdapter(context: Context) :
        StatefulRecyclerViewAdapter<PoiDetailsAdapterState, PoiDetailItemViewHolder>(
                context,
                PoiDetailsAdapterState()
        ) {

    val isLoading: Boolean
        get() = state.isLoading

    fun setLoading(value: Boolean) {
        state.isLoading = value
        state.dispatchUpdates(context)
    }

    fun setDepatures(departures: List<Departure>) {
        // Departures are the only content that also clears the loading flag; setRooms and
        // setEBikeAvailability leave it as it was.
        state.adapterItems = AdapterItems.Departures(departures)
        state.isLoading = false
        state.dispatchUpdates(context)
    }

    fun setRooms(rooms: List<Room>) {
        state.adapterItems = AdapterItems.Rooms(rooms)
        state.dispatchUpdates(context)
    }

    fun setEBikeAvailability(slotsInUse: Int, slotsAvailable: Int) {
        state.adapterItems = AdapterItems.Bikes(slotsInUse, slotsAvailable)
        state.dispatchUpdates(context)
    }

    override fun createNewViewHolder(parent: ViewGroup, viewType: Int): PoiDetailItemViewHolder {
        return when (viewType) {
            ITEM_TYPE_DEPARTURE ->
                DepartureItemViewHolder(inflater.inflate(R.layout.item_departure, parent, false))
            ITEM_TYPE_ROOM ->
                RoomItemViewHolder(inflater.inflate(R.layout.item_room, parent, false))
            ITEM_TYPE_EBIKE ->
                EBikeViewHolder(inflater.inflate(R.layout.item_ebikes, parent, false))
            // Loading and empty rows share one holder and layout and differ only in the item
            // passed to bind.
            ITEM_TYPE_LOADING, ITEM_TYPE_EMPTY ->
                EmptyItemViewHolder(inflater.inflate(R.layout.item_poi_details_empty, parent, false))
            else -> throw IllegalArgumentException("Unknown viewType: $viewType")
        }
    }

    /**
     * Covers every item class without an else branch. Adding a new kind means changing this
     * mapping, createNewViewHolder and onBindViewHolder together.
     */
    override fun getItemViewType(position: Int) = when (state[position]) {
        is DepartureItem -> ITEM_TYPE_DEPARTURE
        is RoomItem -> ITEM_TYPE_ROOM
        is EBikeItem -> ITEM_TYPE_EBIKE
        is EmptyItem -> ITEM_TYPE_EMPTY
        is LoadingItem -> ITEM_TYPE_LOADING
    }

    override fun onBindViewHolder(holder: PoiDetailItemViewHolder, position: Int) {
        // The casts hold only while each holder is created for exactly the item class that
        // getItemViewType mapped to its type.
        when (holder) {
            is DepartureItemViewHolder ->
                holder.bind(state[position] as DepartureItem)
            is RoomItemViewHolder ->
                holder.bind(state[position] as RoomItem)
            is EBikeViewHolder ->
                holder.bind(state[position] as EBikeItem)
            is EmptyItemViewHolder ->
                holder.bind(state[position])
        }
    }

}

/**
 * These values only need to be distinct, because getItemViewType and createNewViewHolder both use
 * them to pair items with holders.
 */
private const val ITEM_TYPE_DEPARTURE = 1
private const val ITEM_TYPE_ROOM = 2
private const val ITEM_TYPE_LOADING = 3
private const val ITEM_TYPE_EMPTY = 4
private const val ITEM_TYPE_EBIKE = 5

private const val MAX_ROOMS_TO_SHOW = 3
