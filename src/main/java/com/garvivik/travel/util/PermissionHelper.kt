/*
 * Exposes whether the app holds the fine-location and read-calendar permissions as observables
 * that replay the current state to each new subscriber. Each subject starts from a direct
 * permission check. After that, a single receiver updates it, registered on the local broadcast
 * manager for both the granted and the denied action, with data URIs in the permission scheme.
 */
package com.garvivik.travel.util

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.melsanor.apputils.appcompat.util.PermissionUtils
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PermissionHelper @Inject constructor(
        private val context: Context
) {

    /**
     * Lazy, so the first check runs on first use; a broadcast that arrives earlier creates the
     * subject from inside the receiver.
     */
    private val hasReadCalendarPermissionSubject by lazy {
        BehaviorSubject.createDefault<Boolean>(PermissionUtils.hasPermission(context, Manifest.permission.READ_CALENDAR))
    }

    private val hasLocationPermissionSubject by lazy {
        BehaviorSubject.createDefault<Boolean>(PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION))
    }

    val hasLocationPermission: Observable<Boolean> by lazy { hasLocationPermissionSubject }

    val hasReadCalendarPermission: Observable<Boolean> by lazy { hasReadCalendarPermissionSubject }

    init {
        val lbm = LocalBroadcastManager.getInstance(context)

        val permissionBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Only the deny filter delivers other actions, so those map to false.
                val hasPermission = intent.action == "com.melsanor.apputils.intent.action.PERMISSION_GRANTED"
                // The permission name is the scheme-specific part, as in
                // permission:android.permission.READ_CALENDAR; intents without data are ignored.
                val permission = intent.data?.schemeSpecificPart ?: return

                when (permission) {
                    Manifest.permission.ACCESS_FINE_LOCATION -> hasLocationPermissionSubject.onNext(hasPermission)
                    Manifest.permission.READ_CALENDAR -> hasReadCalendarPermissionSubject.onNext(hasPermission)
                }
            }
        }

        val permissionFilterGranted = IntentFilter("com.melsanor.apputils.intent.action.PERMISSION_GRANTED").apply {
            addDataScheme("permission")
        }
        lbm.registerReceiver(permissionBroadcastReceiver, permissionFilterGranted)

        val permissionFilterDenied = IntentFilter("com.melsanor.apputils.intent.action.PERMISSION_DENIED").apply {
            addDataScheme("permission")
        }
        lbm.registerReceiver(permissionBroadcastReceiver, permissionFilterDenied)
    }

}
