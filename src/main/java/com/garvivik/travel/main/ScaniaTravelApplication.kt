/*
 * Sets up app-wide services when the process starts: analytics, debug logging, time-zone data,
 * notification channels and the dependency graph, which then injects this class. Push registration
 * then runs on a background coroutine. Every activity start other than the retired screen
 * subscribes to the app version status, which can open the retired screen for the current
 * activity.
 */
package com.garvivik.travel.main

import android.app.Activity
import android.provider.Settings
import com.melsanor.apputils.common.BonAppUtilsConfiguration
import com.melsanor.apputils.common.util.ActivityLifecycleCallbacksAdapter
import com.melsanor.apputils.common.util.BonapputilsApplication
import com.jakewharton.threetenabp.AndroidThreeTen
import com.garvivik.travel.push.NotificationChannelManager
import com.garvivik.travel.repositories.PushRepository
import com.garvivik.travel.util.Analytics
import com.garvivik.travel.util.AppVersionManager
import com.garvivik.travel.util.ErrorUtils
import io.reactivex.disposables.Disposable
import io.reactivex.plugins.RxJavaPlugins
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

class ScaniaTravelApplication: BonapputilsApplication() {

    @Inject
    lateinit var appVersionManager: AppVersionManager

    @Inject
    lateinit var pushRepository: PushRepository

    override fun onCreate() {
        super.onCreate()

        Analytics.init()
        Timber.plant(Timber.DebugTree())

        AndroidThreeTen.init(this)
        NotificationChannelManager.init(this)

        // The graph must be built and injected here, before preferences() and the injected fields
        // below are used.
        appComponent = DaggerAppComponent.builder()
            .appModule(AppModule(this))
            .build()
            .also { it.inject(this) }

        RxJavaPlugins.setErrorHandler { ErrorUtils.onRxError(it) }

        BonAppUtilsConfiguration.init(this)

        appComponent.preferences().androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

        // Registration runs apart from onCreate, and any throwable it raises is logged instead of
        // crashing startup.
        GlobalScope.launch {
            try {
                pushRepository.registerPush()
            } catch (throwable: Throwable) {
                ErrorUtils.logException(throwable)
            }
        }

        // Go to AppRetiredActivity if app is retired when starting an activity
        var retirementDisposable: Disposable? = null
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacksAdapter() {

            override fun onActivityStarted(activity: Activity) {
                // Skipping the retired screen stops it from launching itself again.
                if (activity is AppRetiredActivity) {
                    return
                }
                // Each start overwrites the one shared disposable, and onActivityStopped disposes
                // it. When the stream completes, this callback unregisters, so later activities
                // are no longer checked.
                retirementDisposable = appVersionManager
                        .appVersionStatus
                        .subscribe(
                                { retirement -> startActivity(AppRetiredActivity.createIntent(activity, retirement)) },
                                { ErrorUtils.onRxError(it) },
                                { unregisterActivityLifecycleCallbacks(this) }
                        )
            }

            override fun onActivityStopped(activity: Activity) {
                retirementDisposable?.dispose()
            }
        })
    }

    companion object {
        /**
         * Assigned in onCreate. Reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var appComponent: AppComponent
    }
}
