/*
 * Covers the retired-app screen, both when the app starts it and when it is built straight from an
 * intent. The first test turns on simulated retirement, starts the main activity and opens
 * whatever activity the application then starts. It expects the server's title and message with
 * the store button gone. The second test builds the intent with createIntent and VersionRetired
 * status. It expects a visible button that launches ACTION_VIEW on the store URL from resources.
 */
package com.garvivik.travel.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.garvivik.travel.AppTest
import com.garvivik.travel.R
import com.garvivik.travel.util.AppRetirement
import com.garvivik.travel.util.AppRetirementStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

class AppRetiredActivityTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Builds the activity from the given intent and takes it through setup, returning the created
     * activity.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(AppRetiredActivity::class.java, intent).setup().get()

    @Test
    fun aRetiredAppShowsTheServersTitleAndMessageWithoutTheStoreButton() {
        component.preferences().onboardingVersionShown = 1
        component.preferences().isSimulateAppRetirementEnabled = true
        Robolectric.buildActivity(MainActivity::class.java).setup()

        // peek leaves the intent queued so the next line can take it.
        awaitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val retired = open(shadowOf(app).nextStartedActivity)

        assertEquals("This app is retired", retired.findViewById<TextView>(R.id.title).text)
        assertEquals("Please install the new campus travel app.", retired.findViewById<TextView>(R.id.message).text)
        // With AppRetired status the store button is hidden; the VersionRetired case below shows
        // it.
        assertEquals(View.GONE, retired.findViewById<View>(R.id.play_store_button).visibility)
    }

    @Test
    fun aRetiredVersionOffersTheStoreButtonWhichOpensTheAppsStorePage() {
        val retired = open(AppRetiredActivity.createIntent(app, AppRetirement("Update", "This version is retired.", AppRetirementStatus.VersionRetired)))

        val button = retired.findViewById<View>(R.id.play_store_button)
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        val intent = shadowOf(retired).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(app.getString(R.string.app_google_play_url), intent.dataString)
    }
}
