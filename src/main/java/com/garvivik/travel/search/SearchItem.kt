/*
 * Wraps the app's place, stop and calendar records in one sealed family of parcelable results for
 * the location picker. Each subtype passes a search term, an optional coordinate and a display
 * title to the base constructor, and supplies its own id. Call calculateDistance with the user's
 * position before reading distance. locationName takes the title of saveableItem when there is
 * one, so a meeting is shown and stored as its room.
 */
package com.garvivik.travel.search

import android.location.Location
import android.os.Parcelable
import com.garvivik.travel.R
import com.garvivik.travel.common.GeoLocation
import com.garvivik.travel.repositories.data.Building
import com.garvivik.travel.repositories.data.BusStop
import com.garvivik.travel.repositories.data.CalendarEvent
import com.garvivik.travel.repositories.data.EBikeStation
import com.garvivik.travel.repositories.data.MeetingRoom
import com.garvivik.travel.repositories.data.Poi
import com.garvivik.travel.repositories.data.PublicTransportStop
import com.garvivik.travel.repositories.data.Restaurant
import com.garvivik.travel.util.WrappedString
import kotlinx.android.parcel.Parcelize
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

sealed class SearchItem private constructor(
    val searchTerm: String,
    val location: GeoLocation?,
    val title: WrappedString
) : LocationPickerItem(), Parcelable {
    abstract val id: String
    /**
     * Meters, set only by calculateDistance. It is declared outside the subclasses' primary
     * constructors, so it is not part of data-class equality and is not written to the parcel.
     */
    var distance: Float = 0f

    /**
     * A null here means the item has nothing to save, as with a meeting without a room.
     */
    open val saveableItem: SearchItem? by lazy { this }
    /**
     * A meeting "Standup" in room "A1" gives "A1". Without a room it gives "Standup".
     */
    val locationName by lazy { saveableItem?.title ?: title }

    fun calculateDistance(fromLocation: Location) {
        // An item without a location gets 0, the same value as one at the user's exact position.
        distance = if (location == null) 0f else {
            // distanceBetween writes the distance into element 0. A longer array would also
            // receive bearings.
            val distanceResults = FloatArray(1)
            Location.distanceBetween(
                fromLocation.latitude,
                fromLocation.longitude,
                location.latitude,
                location.longitude,
                distanceResults
            )
            distanceResults[0]
        }
    }

    @Parcelize
    data class BusStopItem(val busStop: BusStop) : SearchItem(busStop.name, busStop.location, WrappedString.RegularString(busStop.name)) {
        override val id: String = busStop.id
    }

    @Parcelize
    data class PublicStopItem(val stop: PublicTransportStop) : SearchItem(stop.name, stop.location, WrappedString.RegularString(stop.name)) {
        override val id: String = stop.id
    }

    @Parcelize
    data class EBikeStationItem(val station: EBikeStation) : SearchItem(station.name, station.location, WrappedString.RegularString(station.name)) {
        override val id: String = station.id
    }

    @Parcelize
    data class BuildingItem(val building: Building) : SearchItem(building.name, building.location, WrappedString.RegularString(building.name)) {
        override val id: String = building.id
    }

    @Parcelize
    data class RestaurantItem(val restaurant: Restaurant) : SearchItem(restaurant.name, restaurant.location, WrappedString.RegularString(restaurant.name)) {
        override val id: String = restaurant.id
    }

    @Parcelize
    data class MeetingRoomItem(val room: MeetingRoom) : SearchItem(room.name, room.buildingLocation, WrappedString.RegularString(room.name)) {
        override val id: String = room.id
    }

    @Parcelize
    data class MeetingItem(val calendarEvent: CalendarEvent) : SearchItem(
        calendarEvent.title,
        calendarEvent.meetingRoom?.buildingLocation,
        WrappedString.RegularString(calendarEvent.title)
    ) {
        /**
         * Equal events share an id, and the id changes if any event field changes.
         */
        override val id: String = calendarEvent.hashCode().toString()

        // A meeting is saved as the meeting room it takes place in, if any
        override val saveableItem by lazy {
            calendarEvent.meetingRoom?.let { MeetingRoomItem(it) }
        }

        fun startsSoon(): Boolean {
            // Also true for meetings that have already started or ended, since only the upper
            // bound is checked.
            return calendarEvent.startTime.isBefore(Instant.now().plus(MEETING_LIMIT_HOURS, ChronoUnit.HOURS))
        }

        private companion object {
            const val MEETING_LIMIT_HOURS: Long = 1
        }
    }

    @Parcelize
    data class MyLocationItem(val myLocation: Location) : SearchItem(
        "",
        GeoLocation(myLocation.latitude, myLocation.longitude),
        WrappedString.ResourceString(R.string.locationPicker_yourLocationItem_title)
    ) {
        /**
         * A fixed id, so lists can hold only one such entry.
         */
        override val id: String = "MyLocation"
    }

    @Parcelize
    data class WorkItem(val workBuilding: Building) : SearchItem(
        "", workBuilding.location, WrappedString.ResourceString(R.string.locationPicker_workItemTitle)
    ) {
        override val id: String = "Work"
    }

    companion object {
        /**
         * Because it is an expression, this when compiles only while these four branches cover
         * every Poi type. A new Poi subtype needs a branch here.
         */
        fun ofPoi(poi: Poi): SearchItem = when (poi) {
            is BusStop -> BusStopItem(poi)
            is Building -> BuildingItem(poi)
            is PublicTransportStop -> PublicStopItem(poi)
            is EBikeStation -> EBikeStationItem(poi)
        }
    }

}
