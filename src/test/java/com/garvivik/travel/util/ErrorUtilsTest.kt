/*
 * Checks that ErrorUtils.onRxError passes every error except an IOException on to Crashlytics. The
 * recorded throwables are read from ShadowLog under the FirebaseCrashlytics tag, and the original
 * message is taken from each throwable's cause.
 */
package com.garvivik.travel.util

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ErrorUtilsTest {

    @Test
    fun rxErrorsReachCrashReportsUnlessTheyAreNetworkErrors() {
        ErrorUtils.onRxError(IOException("offline"))
        ErrorUtils.onRxError(IllegalStateException("bug"))

        val recorded = ShadowLog.getLogsForTag("FirebaseCrashlytics").map { it.throwable.cause!!.message }
        assertEquals(listOf("bug"), recorded)
    }
}
