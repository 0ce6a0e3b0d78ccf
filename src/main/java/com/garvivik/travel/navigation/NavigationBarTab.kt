/*
 * Maps each bottom navigation item id to a tab and builds that tab's fragment. Each call to
 * newInstance returns a new fragment, so callers decide whether to reuse one.
 */
package com.garvivik.travel.navigation

import androidx.fragment.app.Fragment
import com.garvivik.travel.R
import com.garvivik.travel.komfort.KomfortFragment
import com.garvivik.travel.map.MapTabFragment
import com.garvivik.travel.notifications.NotificationsFragment
import com.garvivik.travel.tickets.TicketsFragment

/**
 * The tabs of the bottom navigation bar, in the menu's order. [navigationId] is the tab's item in
 * `menu/bottom_navigation`.
 */
enum class NavigationBarTab(val navigationId: Int) {

    SEARCH(R.id.navigation_search) {
        override fun newInstance(): Fragment = MapTabFragment.newInstance()
    },
    TICKETS(R.id.navigation_tickets) {
        override fun newInstance(): Fragment = TicketsFragment.newInstance()
    },
    NOTIFICATIONS(R.id.navigation_notifications) {
        override fun newInstance(): Fragment = NotificationsFragment.newInstance()
    },
    KOMFORT(R.id.navigation_komfort) {
        override fun newInstance(): Fragment = KomfortFragment.newInstance()
    };

    abstract fun newInstance(): Fragment

    companion object {

        /**
         * first throws NoSuchElementException when no tab has the id, so only ids from the bottom
         * navigation menu may be passed. If two tabs shared an id, the one declared first would
         * win.
         */
        fun fromNavigationId(navigationId: Int): NavigationBarTab = values().first { it.navigationId == navigationId }
    }
}
