package com.garvivik.travel

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.providers.calendar.CalendarProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.garvivik.travel.navigation.NavigationBarTab
import com.garvivik.travel.notifications.NotificationsActivity
import com.garvivik.travel.poidetails.PoiDetailsActivity
import com.garvivik.travel.directions.DirectionsActivity
import com.garvivik.travel.engineering.EngineeringSettingsActivity
import com.garvivik.travel.repositories.data.TravelTimeMode
import com.garvivik.travel.search.SearchActivity
import com.garvivik.travel.search.SearchItem
import com.garvivik.travel.search.locationpicker.LocationPickerActivity
import com.garvivik.travel.search.locationpicker.PickerMode
import com.garvivik.travel.search.locationpicker.SearchOptions
import com.garvivik.travel.search.locationpicker.workpicker.WorkPickerActivity
import com.garvivik.travel.settings.SettingsActivity
import com.garvivik.travel.settings.about.AboutActivity
import com.garvivik.travel.settings.about.AttributionsActivity
import com.garvivik.travel.settings.linemap.LineMapActivity
import com.garvivik.travel.settings.notifications.NotificationSettingsActivity
import com.garvivik.travel.util.WrappedString
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.threeten.bp.LocalDateTime
import java.io.File
import java.time.Duration

/**
 * The start command (README): `mvn -B test -Dtest=Start [-Donboarded=true] [-Dscreen=<name>]`.
 * Starts the app as Android would, against the server stand-in on loopback: the application from
 * the manifest, then the launcher activity and whatever activity it opens on top (onboarding on a
 * fresh install, unless `-Donboarded=true` marks it done). Prints the visible texts of the top
 * window and saves a screenshot to the build folder; `-Dscreen` then opens a tab or screen of
 * [tabs] or [screens] and does the same for it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class Start : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Tabs of the main screen. */
    private val tabs = mapOf(
        "search" to NavigationBarTab.SEARCH,
        "tickets" to NavigationBarTab.TICKETS,
        "notifications" to NavigationBarTab.NOTIFICATIONS,
        "komfort" to NavigationBarTab.KOMFORT
    )

    /** Screens opened on top of the main screen, each by the intent the app would start it with. */
    private val screens = mapOf<String, () -> Intent>(
        "notifications-screen" to { Intent(app, NotificationsActivity::class.java) },
        "settings" to { SettingsActivity.createIntent(app) },
        "about" to { AboutActivity.createIntent(app) },
        "licences" to { AttributionsActivity.createIntent(app) },
        "linemap" to { Intent(app, LineMapActivity::class.java) },
        "notification-settings" to { NotificationSettingsActivity.createIntent(app) },
        "engineering" to { EngineeringSettingsActivity.createIntent(app) },
        "directions" to {
            DirectionsActivity.createIntent(app, await(component.directionsRepository().getDirections(
                WrappedString.RegularString("Hus Norr"), WrappedString.RegularString("Labbhallen"),
                59.1784, 17.6361, 59.169, 17.6342, TravelTimeMode.DepartAt, LocalDateTime.now()
            )).first())
        },
        "search-route" to {
            SearchActivity.createIntent(app, SearchOptions.WithLocations(
                SearchItem.BusStopItem(await(component.busStopRepository().getBusStopWithId("s1")).value!!),
                SearchItem.BuildingItem(await(component.buildingsRepository().observeBuildingWithId("b3").firstOrError()).value!!)
            ))
        },
        "location-picker" to { LocationPickerActivity.createIntent(app, PickerMode.DESTINATION, null) },
        "work-picker" to { WorkPickerActivity.createIntent(app) },
        "poi" to { PoiDetailsActivity.createIntent(app, await(component.buildingsRepository().observeBuildingWithId("b1").firstOrError()).value!!) },
        "poi-stop" to { PoiDetailsActivity.createIntent(app, await(component.busStopRepository().getBusStopWithId("s2")).value!!) },
    )

    @Test
    fun start() {
        Robolectric.setupContentProvider(CalendarProvider::class.java, CalendarContract.AUTHORITY)
        if (System.getProperty("onboarded") == "true") {
            component.preferences().onboardingVersionShown = 1
        }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val main = open(launch)
        show("start", top(main))

        val screen = System.getProperty("screen")?.takeIf { it.isNotEmpty() } ?: return
        val tab = tabs[screen]
        if (tab != null) {
            main.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = tab.navigationId
            settle()
            show(screen, top(main))
        } else {
            val intent = requireNotNull(screens[screen]) { "No screen $screen; known: ${tabs.keys + screens.keys}" }
            show(screen, top(open(intent())))
        }
    }

    private fun open(intent: Intent): Activity {
        val className = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(className) as Class<Activity>, intent).setup().get()
        settle()
        return activity
    }

    /** The activity on top once [activity] has opened the app's own activities it starts. */
    private fun top(activity: Activity): Activity {
        val next = shadowOf(activity).nextStartedActivity
        return if (next?.component?.packageName == app.packageName) top(open(next)) else activity
    }

    /** Lets the app's work, its server requests and its posted and delayed UI work run for two seconds. */
    private fun settle() {
        val end = System.currentTimeMillis() + 2_000
        awaitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            System.currentTimeMillis() > end
        }
    }

    private fun show(name: String, activity: Activity) {
        val root = activity.window.decorView
        println("== $name: ${activity.javaClass.simpleName}")
        texts(root).forEach { println("  $it") }

        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("travel.build.dir", "target"), "start-$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  (screenshot: $file)")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
