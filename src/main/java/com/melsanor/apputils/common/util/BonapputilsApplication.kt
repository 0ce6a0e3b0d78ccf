/*
 * Base application that registers an ActivityHelper in its constructor, before any activity
 * exists, exposes that helper's live activity lists, and calls
 * LoggingUncaughtExceptionHandler.setupIfNeeded in onCreate.
 */
package com.melsanor.apputils.common.util

import android.app.Activity
import android.app.Application

abstract class BonapputilsApplication : Application() {
    protected val activityHelper = ActivityHelper()

    init {
        registerActivityLifecycleCallbacks(activityHelper)
    }

    override fun onCreate() {
        super.onCreate()
        LoggingUncaughtExceptionHandler.setupIfNeeded()
    }

    val createdActivities: List<Activity> get() = activityHelper.createdActivities
    val startedActivities: List<Activity> get() = activityHelper.startedActivities
    val resumedActivities: List<Activity> get() = activityHelper.resumedActivities
}
