/*
 * Drives the onboarding screen under Robolectric and checks when it ends and whether it comes
 * back. The helpers build a fully set-up OnboardingActivity and click views by id. Each test walks
 * the steps (next, then skip or allow location) and asserts that the activity finishes. After a
 * finish the stored onboardingVersionShown is 1, and a later MainActivity start then opens
 * nothing.
 */
package com.garvivik.travel.onboarding

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.view.View
import com.garvivik.travel.AppTest
import com.garvivik.travel.R
import com.garvivik.travel.main.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class OnboardingActivityTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * setup() runs create, start and resume, so the views exist before any click.
     */
    private fun onboarding() = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()

    private fun OnboardingActivity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun aFreshInstallOpensOnboardingAndOnceSkippedNeverAgain() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // On a fresh install, the first MainActivity start queues OnboardingActivity. Reading
        // nextStartedActivity also removes it from the queue, so the later null check sees only
        // new starts.
        assertEquals(OnboardingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        val onboarding = onboarding()
        onboarding.click(R.id.next_button)
        assertEquals(View.VISIBLE, onboarding.findViewById<View>(R.id.step_two).visibility)
        onboarding.click(R.id.skip_location)
        assertTrue(onboarding.isFinishing)

        // The next start of the app.
        main.pause().stop().destroy()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Null means the restarted MainActivity started no activity, so skipping stored that
        // onboarding was shown.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun allowingLocationAsksForThePermissionAndTheGrantEndsOnboarding() {
        val onboarding = onboarding()
        onboarding.click(R.id.next_button)
        onboarding.click(R.id.allow_location_access)

        val request = shadowOf(onboarding).lastRequestedPermission
        assertArrayEquals(arrayOf(ACCESS_FINE_LOCATION), request.requestedPermissions)
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        // Granting in the shadow does not call back into the activity, so the result callback is
        // invoked by hand with the request code and permissions the activity asked with.
        onboarding.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_GRANTED))

        assertTrue(onboarding.isFinishing)
        assertEquals(1, component.preferences().onboardingVersionShown)
    }

    @Test
    fun withLocationAlreadyAllowedNextEndsOnboarding() {
        // The permission is granted before the screen exists, so a single next click finishes
        // onboarding with no permission request.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        val onboarding = onboarding()
        onboarding.click(R.id.next_button)

        assertTrue(onboarding.isFinishing)
        assertEquals(1, component.preferences().onboardingVersionShown)
    }
}
