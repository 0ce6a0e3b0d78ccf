package com.melsanor.apputils.appcompat.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Runtime permission helpers. The permissions the user has been asked for are kept in shared
 * preferences, because Android only tells a permanently denied permission apart from a never asked
 * one through the rationale flag, which is false in both cases.
 *
 * Every permission result is broadcast locally with the action [ACTION_PERMISSION_GRANTED] or
 * [ACTION_PERMISSION_DENIED] and the data `permission:<name>`.
 */
object PermissionUtils {

    private const val ACTION_PERMISSION_GRANTED = "com.melsanor.apputils.intent.action.PERMISSION_GRANTED"
    private const val ACTION_PERMISSION_DENIED = "com.melsanor.apputils.intent.action.PERMISSION_DENIED"

    private const val PREFERENCES_NAME = "com.melsanor.apputils.PermissionUtils"
    private const val KEY_ASKED_PERMISSIONS = "askedPermissions"

    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * False only once the user has been asked and the system no longer shows a rationale, which is
     * when a new request would be denied without a dialog.
     */
    fun canAskForPermission(activity: Activity, permission: String): Boolean =
        permission !in askedPermissions(activity) ||
            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)

    fun shouldAskForPermission(activity: Activity, permission: String): Boolean =
        !hasPermission(activity, permission) && canAskForPermission(activity, permission)

    fun addAskedPermissions(context: Context, permissions: Set<String>) {
        preferences(context).edit()
            .putStringSet(KEY_ASKED_PERMISSIONS, askedPermissions(context) + permissions)
            .apply()
    }

    /**
     * Opens this app's page in the system settings, where a permanently denied permission can
     * still be granted.
     */
    fun openSettingsScreen(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * Records the asked permissions and broadcasts each result. An interrupted request has no
     * permissions and sends nothing.
     */
    fun onRequestPermissionsResult(activity: Activity, permissions: Array<out String>, grantResults: IntArray) {
        addAskedPermissions(activity, permissions.toSet())

        val broadcastManager = LocalBroadcastManager.getInstance(activity)
        permissions.forEachIndexed { index, permission ->
            val granted = grantResults[index] == PackageManager.PERMISSION_GRANTED
            val action = if (granted) ACTION_PERMISSION_GRANTED else ACTION_PERMISSION_DENIED
            broadcastManager.sendBroadcast(Intent(action, Uri.fromParts("permission", permission, null)))
        }
    }

    private fun askedPermissions(context: Context): Set<String> =
        preferences(context).getStringSet(KEY_ASKED_PERMISSIONS, null).orEmpty()

    private fun preferences(context: Context) =
        context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
}
