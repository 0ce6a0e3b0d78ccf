/*
 * Drives the call tab of the main activity. Setup marks onboarding as shown, selects the tab and
 * drains the looper. The helper taps the call button, checks that only CALL_PHONE is requested,
 * and feeds back a granted or a denied result. After a grant the next started activity must be an
 * ACTION_CALL to the tel: number from resources. After a denial no activity starts, and a dialog's
 * positive button opens the app's settings page by package URI.
 */
package com.garvivik.travel.komfort

import android.Manifest.permission.CALL_PHONE
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.garvivik.travel.AppTest
import com.garvivik.travel.R
import com.garvivik.travel.main.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class KomfortFragmentTest : AppTest() {

    private lateinit var activity: MainActivity

    @Before
    fun openKomfortTab() {
        // Set before the activity is built, as in the other main-activity tests, so it starts in
        // an onboarded state.
        component.preferences().onboardingVersionShown = 1
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.navigation_komfort
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the call button and answers the permission request it makes. */
    private fun callAnswering(result: Int) {
        activity.findViewById<View>(R.id.call_container).performClick()
        // Robolectric records the last permission request; its request code and permissions are
        // passed back unchanged below.
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(CALL_PHONE), request.requestedPermissions)
        // Consumed so that the next nextStartedActivity call in a test returns the call or
        // settings intent instead of this one.
        shadowOf(activity).nextStartedActivity // the system's permission dialog
        // Only a grant is recorded in the shadow application, so a later permission check agrees
        // with the result passed in; on denial the permission stays ungranted.
        if (result == PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL_PHONE)
        // The result callback is invoked directly, because no real permission dialog runs under
        // Robolectric.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
    }

    @Test
    fun theCallButtonAsksForThePhonePermissionThenCallsKomfort() {
        callAnswering(PERMISSION_GRANTED)

        val call = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:" + activity.getString(R.string.komfort_screen_telephone_number), call.dataString)
    }

    @Test
    fun aRefusedPermissionPlacesNoCallAndOffersTheAppSettings() {
        callAnswering(PERMISSION_DENIED)

        // Popping the queue here shows that a denial starts no activity at all.
        assertNull(shadowOf(activity).nextStartedActivity)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The settings intent carries the app's package as a package: URI.
        assertEquals("package:com.garvivik.travel", shadowOf(activity).nextStartedActivity.dataString)
    }
}
