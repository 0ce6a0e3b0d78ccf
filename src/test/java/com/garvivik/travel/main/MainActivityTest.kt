/*
 * Checks the main activity's bottom navigation. Tab fragments are looked up by each
 * NavigationBarTab's name as their tag, and exactly one of them may be visible. The controller is
 * built lazily on first use, so the @Before has already marked onboarding shown. Each selection
 * drains the main looper before it is checked, and the activity is recreated through the same
 * controller.
 */
package com.garvivik.travel.main

import android.os.Looper
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.garvivik.travel.AppTest
import com.garvivik.travel.R
import com.garvivik.travel.komfort.KomfortFragment
import com.garvivik.travel.map.MapTabFragment
import com.garvivik.travel.navigation.NavigationBarTab
import com.garvivik.travel.notifications.NotificationsFragment
import com.garvivik.travel.tickets.TicketsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MainActivityTest : AppTest() {

    /**
     * Lazy, so the activity is built only after onboarded() has run, and the same controller is
     * kept for recreate().
     */
    private val controller by lazy { Robolectric.buildActivity(MainActivity::class.java).setup() }
    /**
     * A getter, so after recreate() it finds the bar in the new activity.
     */
    private val bar get() = controller.get().findViewById<BottomNavigationView>(R.id.bottom_navigation_view)

    /** The one tab fragment not hidden. */
    private val shownTab: Fragment
        get() = NavigationBarTab.values().mapNotNull { controller.get().supportFragmentManager.findFragmentByTag(it.name) }.single { !it.isHidden }

    @Before
    fun onboarded() {
        component.preferences().onboardingVersionShown = 1
    }

    private fun select(itemId: Int) {
        bar.selectedItemId = itemId
        // Lets the fragment transactions started by the selection commit before the caller checks
        // them.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun opensOnTheMapTabAndEachTabShowsItsFragment() {
        assertEquals(R.id.navigation_search, bar.selectedItemId)
        val map = shownTab as MapTabFragment

        select(R.id.navigation_tickets)
        assertTrue(shownTab is TicketsFragment)
        select(R.id.navigation_notifications)
        assertTrue(shownTab is NotificationsFragment)
        select(R.id.navigation_komfort)
        assertTrue(shownTab is KomfortFragment)
        select(R.id.navigation_search)
        // assertSame shows that returning to the map tab reuses the first fragment instead of
        // creating a new one.
        assertSame(map, shownTab)
    }

    @Test
    fun recreationKeepsTheChosenTabShownAndSelected() {
        select(R.id.navigation_tickets)

        controller.recreate()
        // Lets the restored fragments settle before the selection and the visible tab are checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.navigation_tickets, bar.selectedItemId)
        assertTrue(shownTab is TicketsFragment)
    }

    @Test
    fun theNotificationsBadgeShowsTheServersUnreadCount() {
        // The server has two current notifications, none read on a fresh install.
        awaitUntil { bar.getBadge(R.id.navigation_notifications)?.number == 2 }
        // The awaitUntil above has already seen the badge, so the !! cannot fail here.
        assertTrue(bar.getBadge(R.id.navigation_notifications)!!.isVisible)
    }
}
