/*
 * Checks how BonapputilsActivity and PermissionUtils handle permissions. The first test registers
 * local receivers for the grant and deny actions and passes a mixed result to
 * onRequestPermissionsResult. The second test walks one permission through four states: never
 * asked, denied with a rationale, denied without one, and granted. The answers are steered through
 * the shadow package manager and the shadow application.
 */
package com.melsanor.apputils.appcompat.util

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_CALENDAR
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.melsanor.apputils.appcompat.ui.BonapputilsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionUtilsTest {

    class TestActivity : BonapputilsActivity()

    /**
     * The activity is only built and not set up, so no lifecycle method runs. Calling
     * onRequestPermissionsResult on it directly is all these tests need.
     */
    private val activity = Robolectric.buildActivity(TestActivity::class.java).get()

    @Test
    fun permissionResultsAreBroadcastLocallyForPermissionHelper() {
        val received = mutableListOf<String>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Records the last segment of the action together with the data URI, for example
                // "PERMISSION_GRANTED permission:android.permission.READ_CALENDAR".
                received += "${intent.action!!.substringAfterLast('.')} ${intent.data}"
            }
        }
        // The same filters as the app's PermissionHelper.
        val broadcastManager = LocalBroadcastManager.getInstance(activity)
        for (action in listOf("PERMISSION_GRANTED", "PERMISSION_DENIED")) {
            // The data scheme has to be added, because an IntentFilter without a scheme does not
            // match an intent that carries a data URI.
            broadcastManager.registerReceiver(receiver, IntentFilter("com.melsanor.apputils.intent.action.$action").apply { addDataScheme("permission") })
        }

        activity.onRequestPermissionsResult(1, arrayOf(READ_CALENDAR, ACCESS_FINE_LOCATION), intArrayOf(PERMISSION_GRANTED, PERMISSION_DENIED))
        /**
         * LocalBroadcastManager delivers sendBroadcast through the main looper, so the looper is
         * idled before the received list is read.
         */
        shadowOf(Looper.getMainLooper()).idle()

        /**
         * One broadcast per permission, in request order, each one carrying the action that
         * matches its result.
         */
        assertEquals(listOf("PERMISSION_GRANTED permission:$READ_CALENDAR", "PERMISSION_DENIED permission:$ACCESS_FINE_LOCATION"), received)
    }

    @Test
    fun aDeniedPermissionCanBeAskedAgainOnlyWhileARationaleIsShown() {
        // A permission that was never requested counts as one that can be asked for.
        assertTrue("never asked", PermissionUtils.canAskForPermission(activity, READ_CALENDAR))

        activity.onRequestPermissionsResult(1, arrayOf(READ_CALENDAR), intArrayOf(PERMISSION_DENIED))
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(READ_CALENDAR, true)
        // After a denial, the rationale flag decides the outcome: true means the permission may be
        // asked for again, and false means it may not.
        assertTrue("denied once", PermissionUtils.shouldAskForPermission(activity, READ_CALENDAR))

        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(READ_CALENDAR, false)
        assertFalse("denied for good", PermissionUtils.canAskForPermission(activity, READ_CALENDAR))

        shadowOf(activity.application).grantPermissions(READ_CALENDAR)
        assertFalse("granted", PermissionUtils.shouldAskForPermission(activity, READ_CALENDAR))
    }
}
