/*
 * Tracks which activities are currently created, started and resumed: each create, start or resume
 * callback adds the activity to its list, and the matching destroy, stop or pause removes it. Only
 * events after this helper is registered with the Application are seen.
 */
package com.melsanor.apputils.common.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.Collections

class ActivityHelper : Application.ActivityLifecycleCallbacks {
    private val _createdActivities = ArrayList<Activity>()
    private val _startedActivities = ArrayList<Activity>()
    private val _resumedActivities = ArrayList<Activity>()

    /**
     * These are read-only views over the live backing lists, not snapshots, so they change as
     * callbacks arrive.
     */
    val createdActivities: List<Activity> = Collections.unmodifiableList(_createdActivities)
    val startedActivities: List<Activity> = Collections.unmodifiableList(_startedActivities)
    val resumedActivities: List<Activity> = Collections.unmodifiableList(_resumedActivities)

    /**
     * True while at least one activity has been resumed and not yet paused.
     */
    fun isApplicationResumed() = resumedActivities.isNotEmpty()
    fun isApplicationStarted() = startedActivities.isNotEmpty()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        _createdActivities.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        _startedActivities.add(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        _resumedActivities.add(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        _resumedActivities.remove(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        _startedActivities.remove(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        _createdActivities.remove(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
}
