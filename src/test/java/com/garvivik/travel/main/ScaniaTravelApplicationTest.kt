/*
 * Tests the application class. The first test checks that every provider in the component graph
 * resolves and that startup sends a push-token registration the server logs. The other two check
 * that any activity start runs the app-version check. That check opens the retired screen only
 * when retirement is simulated. The application is read from Robolectric's runtime environment on
 * each access.
 */
package com.garvivik.travel.main

import android.app.Activity
import com.garvivik.travel.AppTest
import com.garvivik.travel.util.AppRetirement
import com.garvivik.travel.util.AppRetirementStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class ScaniaTravelApplicationTest : AppTest() {

    private val application get() = RuntimeEnvironment.getApplication() as ScaniaTravelApplication

    @Test
    fun startBuildsTheGraphAndRegistersThePushTokenWithTheServer() {
        // The list only forces every provision method to run; any one that throws fails the test,
        // and the values are not used.
        with(component) {
            listOf(context(), application(), clock(), preferences(), apiService(), environmentManager(), mapEventManager(),
                permissionHelper(), scaniaLocationManager(), notificationsRepository(), calendarRepository(), positionLogger(),
                busStopRepository(), eBikeStationsRepository(), buildingsRepository(), departuresRepository(), tripRepository(),
                restaurantsRepository(), favoritesRepository(), mapMarkerTagFactory(), ticketRepository(),
                recentSearchesRepository(), directionsRepository(), pushRepository(), vehiclesRepository())
        }

        val androidId = component.preferences().androidId
        // Only the prefix is matched, since the token itself is not known to the test.
        awaitUntil { serverLog.any { it.startsWith("Push token of Android device $androidId: ") } }
    }

    @Test
    fun aSupportedVersionOpensNoRetiredScreen() {
        // A plain Activity is used, so the version check is shown to run on the start of any
        // activity, not only the main one.
        Robolectric.buildActivity(Activity::class.java).setup()

        // isEmpty emits once the status source emits or completes, so waiting on it lets the
        // version check settle before the started-activity queue is read.
        await(application.appVersionManager.appVersionStatus.isEmpty)
        assertNull(shadowOf(application).nextStartedActivity)
    }

    @Test
    fun anActivityStartOpensTheRetiredScreenWhenTheServerSaysTheAppIsGone() {
        component.preferences().isSimulateAppRetirementEnabled = true

        Robolectric.buildActivity(Activity::class.java).setup()

        // peek waits without consuming the intent, which the next line takes.
        awaitUntil { shadowOf(application).peekNextStartedActivity() != null }
        val intent = shadowOf(application).nextStartedActivity
        assertEquals(AppRetiredActivity::class.java.name, intent.component!!.className)
        // The retirement travels as a parcelable extra under ARG_RETIREMENT.
        val retirement = intent.getParcelableExtra<AppRetirement>(AppRetiredActivity.ARG_RETIREMENT)!!
        assertEquals(AppRetirementStatus.AppRetired, retirement.status)
    }
}
