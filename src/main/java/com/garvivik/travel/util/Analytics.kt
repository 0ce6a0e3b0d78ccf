/*
 * Sends app usage events to Firebase Analytics through a singleton whose init() must run before
 * any logging call. Each public method turns one user action into a fixed event name plus string
 * parameters taken from domain objects: search items and picker tabs become short type labels,
 * enums become their names, counts become text and booleans become "yes" or "no". Several methods
 * share one event name and differ only in a parameter value, such as direction or view, so reports
 * tell them apart by that value. Events with nothing to report send an empty Bundle.
 */
package com.garvivik.travel.util

import android.os.Bundle
import com.melsanor.apputils.common.util.capitalizeWords
import com.melsanor.apputils.common.util.contains
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.garvivik.travel.repositories.data.Building
import com.garvivik.travel.repositories.data.Directions
import com.garvivik.travel.repositories.data.Notification
import com.garvivik.travel.repositories.data.Poi
import com.garvivik.travel.repositories.data.Ticket
import com.garvivik.travel.repositories.data.TicketType
import com.garvivik.travel.repositories.data.TravelTimeMode
import com.garvivik.travel.repositories.data.Vehicle
import com.garvivik.travel.search.SearchItem
import com.garvivik.travel.search.locationpicker.Filter
import com.garvivik.travel.search.locationpicker.PickerMode

object Analytics {

    /**
     * Being lateinit, any log call made before init() throws UninitializedPropertyAccessException
     * instead of silently dropping the event.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Calling this again just reassigns the same shared Firebase.analytics instance.
     */
    fun init() {
        firebaseAnalytics = Firebase.analytics
    }

    /**
     * Type labels and the time mode are always sent, but the free-text names are added only when
     * present, so a search picked from a list with an empty or whitespace-only term carries no
     * originName or destinationName.
     */
    fun logSearch(origin: SearchItem, destination: SearchItem, travelTimeMode: TravelTimeMode) = firebaseAnalytics.logEvent("SEARCH") {
        param("originType", typeName(origin))
        param("destinationType", typeName(destination))
        param("timeMode", travelTimeMode.name)

        if (origin.searchTerm.isNotBlank()) {
            param("originName", origin.searchTerm)
        }

        if (destination.searchTerm.isNotBlank()) {
            param("destinationName", destination.searchTerm)
        }
    }

    fun logTravelTimePicker() = firebaseAnalytics.logEvent("SEARCH_TIMEPICKER", Bundle())
    fun logTravelTimeChange() = firebaseAnalytics.logEvent("SEARCH_TIMEPICKER_CHANGE", Bundle())

    fun logOrderKomfortCar() = firebaseAnalytics.logEvent("ORDER_KOMFORT_CAR", Bundle())

    /**
     * The when has no else branch, so adding a SearchItem subtype stops compilation until it gets
     * a label here. MyLocationItem is reported as "MyPosition", not under its class name.
     */
    private fun typeName(
        item: SearchItem
    ) = when (item) {
        is SearchItem.BuildingItem -> "Building"
        is SearchItem.BusStopItem -> "BusStop"
        is SearchItem.RestaurantItem -> "Restaurant"
        is SearchItem.MeetingRoomItem -> "MeetingRoom"
        is SearchItem.MyLocationItem -> "MyPosition"
        is SearchItem.WorkItem -> "Work"
        is SearchItem.MeetingItem -> "Meeting"
        is SearchItem.PublicStopItem -> "PublicStop"
        is SearchItem.EBikeStationItem -> "EBikeStation"
    }

    /**
     * RESTAURANTS maps to the singular "Restaurant", which is the same label typeName gives a
     * RestaurantItem.
     */
    private fun typeName(filter: Filter) = when (filter) {
        Filter.RECENTS -> "Recent"
        Filter.RESTAURANTS -> "Restaurant"
        Filter.MEETINGS -> "Meeting"
        Filter.SAVED -> "Saved"
        Filter.SEARCH -> "Search"
    }

    /**
     * Logs one VIEW_TICKET event per ticket, so three tickets give three events and an empty list
     * logs nothing.
     */
    fun logTicketsViewed(tickets: List<Ticket>) = tickets.forEach {
        val type = when (it.type) {
            TicketType.Monthly -> "Monthly"
            TicketType.Weekly -> "Weekly"
            TicketType.Daily -> "Daily"
        }
        firebaseAnalytics.logEvent("VIEW_TICKET") {
            param("type", type)
        }
    }

    fun logPoiViewed(poi: Poi) = firebaseAnalytics.logEvent("VIEW_POI") {
        // The type is the runtime class's simple name, so renaming a Poi subclass changes the
        // value reported here and in the other Poi events.
        param("type", poi::class.java.simpleName)
    }

    fun logPoiDetailsViewed(poi: Poi) = firebaseAnalytics.logEvent("VIEW_POI_DETAILS") {
        param("type", poi::class.java.simpleName)
    }

    fun logItemSaved(searchItem: SearchItem) = firebaseAnalytics.logEvent("SAVE_ITEM") {
        param("type", typeName(searchItem))
    }

    fun logBusSelected(vehicle: Vehicle) = firebaseAnalytics.logEvent("VIEW_BUS_TRIP") {
        // The route name goes through capitalizeWords first, so differently cased names for the
        // same line are reported in one form.
        param("line", vehicle.route.name.capitalizeWords())
    }

    /**
     * Shares its event name with logRouteFromPoi; only the "direction" value tells them apart, and
     * a null POI name is sent as an empty string.
     */
    fun logRouteToPoi(poi: Poi) = firebaseAnalytics.logEvent("SEARCH_FROM_POI_ROUTE_BUTTON") {
        param("direction", "to")
        param("type", poi::class.java.simpleName)
        param("name", poi.name.orEmpty())
    }

    fun logRouteFromPoi(poi: Poi) = firebaseAnalytics.logEvent("SEARCH_FROM_POI_ROUTE_BUTTON") {
        param("direction", "from")
        param("type", poi::class.java.simpleName)
        param("name", poi.name.orEmpty())
    }

    fun logWorkLocationSet(building: Building) = firebaseAnalytics.logEvent("SET_WORK_LOCATION") {
        param("building", building.name)
    }

    fun logSettingsViewed() = firebaseAnalytics.logEvent("SETTINGS_VIEW", Bundle())

    fun logNotificationSettingsViewed() = firebaseAnalytics.logEvent("SETTINGS_NOTIFICATION_VIEW", Bundle())

    fun logAppInfoViewed() = firebaseAnalytics.logEvent("SETTINGS_APPINFO_VIEW", Bundle())

    fun logSendFeedbackOpened() = firebaseAnalytics.logEvent("SETTINGS_FEEDBACK_MAIL", Bundle())

    fun logScaniaGoViewed() = firebaseAnalytics.logEvent("SETTINGS_SCANIAGO_WEBVIEW", Bundle())

    fun logLicenseAgreementsViewed() = firebaseAnalytics.logEvent("SETTINGS_LICENSEAGREEMENTS_VIEW", Bundle())

    /**
     * Settings and ticket screens both log REMOVE_EMAIL; "view" records where it happened and
     * "success" is "yes" or "no".
     */
    fun logSettingsEmailRemoved(success: Boolean) = firebaseAnalytics.logEvent("REMOVE_EMAIL") {
        param("success", success.yesNo())
        param("view", "settings")
    }

    fun logTicketEmailRemoved(success: Boolean) = firebaseAnalytics.logEvent("REMOVE_EMAIL") {
        param("success", success.yesNo())
        param("view", "ticket")
    }

    fun logRoutePreviewViewed(directions: Directions) {
        // The checks run in order, so a route with both bus and bike steps reports "Bus". A route
        // that matches neither check reports "Walk".
        val type = when {
            directions.steps.contains { it.isBus() } -> "Bus"
            directions.steps.contains { it.isBike() } -> "Bike"
            else -> "Walk"
        }
        firebaseAnalytics.logEvent("ROUTE_PREVIEW_VIEW") {
            param("type", type)
        }
    }


    fun logSearchView(mode: PickerMode) = firebaseAnalytics.logEvent("SEARCH_VIEW") {
        // Any mode other than ORIGIN is reported as "to".
        param("direction", if (mode == PickerMode.ORIGIN) "from" else "to")
    }

    fun logSearchItemSelected(item: SearchItem, currentFilter: Filter, pickerMode: PickerMode) = firebaseAnalytics.logEvent("SEARCH_SELECT_ITEM") {
        param("type", typeName(item))
        param("tab", typeName(currentFilter))
        param("direction", if (pickerMode == PickerMode.ORIGIN) "from" else "to")
    }

    fun logSwitchDirections() = firebaseAnalytics.logEvent("SEARCH_SWITCH_DIRECTIONS", Bundle())


    /**
     * This shares the SEARCH_SHEET event with logSearchSheetSelection but puts the building name
     * under a "SetWorkLocation" key rather than "type".
     */
    fun logSearchSheetWorkLocationSet(building: Building) = firebaseAnalytics.logEvent("SEARCH_SHEET") {
        param("SetWorkLocation", building.name)
    }

    fun logSearchSheetSelection(item: SearchItem, inFavorites: Boolean?) {
        // Item type is checked before the favourites flag, so a favourite work item still reports
        // "Work". A null inFavorites counts as not a favourite and yields "Recent".
        val type = when {
            item is SearchItem.WorkItem -> "Work"
            item is SearchItem.MeetingItem -> "Meeting"
            inFavorites == true -> "Favorite"
            else -> "Recent"
        }
        firebaseAnalytics.logEvent("SEARCH_SHEET") {
            param("type", type)
        }
    }

    fun logSearchMeetingsTabView(matchedMeetings: Int, unmatchedMeetings: Int, hasPermission: Boolean) {
        // Without permission the counts are not sent, and a separate event name is used instead.
        if (hasPermission) {
            firebaseAnalytics.logEvent("SEARCH_MEETINGS_TAB_VIEW") {
                param("matchedMeetings", matchedMeetings.toString())
                param("unmatchedMeetings", unmatchedMeetings.toString())
            }
        } else {
            firebaseAnalytics.logEvent("SEARCH_MEETINGS_TAB_VIEW_NO_PERMISSION", Bundle())
        }
    }

    fun logSearchRecentsTabView() = firebaseAnalytics.logEvent("SEARCH_RECENTS_TAB_VIEW", Bundle())

    fun logSearchRestaurantsTabView() = firebaseAnalytics.logEvent("SEARCH_RESTAURANTS_TAB_VIEW", Bundle())

    fun logFavoritesTabView(favoritesCount: Int) = firebaseAnalytics.logEvent("SEARCH_FAVORITES_TAB_VIEW") {
        param("favorites", favoritesCount.toString())
    }

    fun logNotificationsViewed(clickedNotification: Notification?) = firebaseAnalytics.logEvent("TRAFFIC_INFO_VIEW") {
        // A null notification means the screen was opened from the map; any non-null one is
        // counted as coming from a push.
        param("from", if (clickedNotification == null) "map" else "push")
    }


    // region Internal

    private fun Boolean.yesNo() = if (this) "yes" else "no"

    // endregion
}
