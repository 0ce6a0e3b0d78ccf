package com.garvivik.travel.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import com.garvivik.travel.R

/**
 * The notification channel the push service posts to. From Android O a notification on a channel
 * that was never created is not shown.
 */
object NotificationChannelManager {

    private const val DEFAULT_CHANNEL_ID = "com.garvivik.travel.push.default_notification_channel_id"

    fun init(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                DEFAULT_CHANNEL_ID,
                context.getString(R.string.push_default_notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // Creating a channel that exists again only updates its name.
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }
}
