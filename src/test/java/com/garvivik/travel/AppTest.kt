package com.garvivik.travel

import android.os.Looper
import com.garvivik.travel.main.AppComponent
import com.garvivik.travel.main.ScaniaTravelApplication
import com.melsanor.apputils.location.LocationManager
import io.reactivex.Single
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import travelserver.TravelServer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Base of the tests that run the app: before each test the application from the manifest starts,
 * against the REST server stand-in, which starts once, before the first application.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    protected val component: AppComponent get() = ScaniaTravelApplication.appComponent

    /**
     * Each test is a fresh process, but the app's classes outlive it: the library's location
     * manager, one per process, would keep the listener of an earlier test's activity.
     */
    @Before
    fun freshLocationManager() {
        LocationManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Runs the main thread's work until [condition] holds, while the app's background threads and
     * the server do theirs; fails after ten seconds.
     */
    protected fun awaitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "Timed out waiting" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * The value [single] gives; its error is thrown.
     */
    protected fun <T : Any> await(single: Single<T>): T {
        var result: Result<T>? = null
        val disposable = single.subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
        try {
            awaitUntil { result != null }
        } finally {
            disposable.dispose()
        }
        return result!!.getOrThrow()
    }

    companion object {
        /**
         * What the server logged: the codes it would mail, the push tokens and the settings it stored.
         */
        val serverLog: MutableList<String> = CopyOnWriteArrayList()

        private val server by lazy { TravelServer(log = { serverLog.add(it) }).apply { start() } }

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server
        }
    }
}
