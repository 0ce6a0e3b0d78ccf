/*
 * Receives Firebase Cloud Messaging callbacks: a new token triggers push re-registration in the
 * background, and each data message becomes a system notification that opens
 * NotificationsActivity, unless the user's notifications preference is off. Values from the
 * message's data map are used twice, as the notification's text and as extras on the launch
 * intent.
 */
package com.garvivik.travel.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.garvivik.travel.R
import com.garvivik.travel.main.ScaniaTravelApplication
import com.garvivik.travel.notifications.NotificationsActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.threeten.bp.Instant
import timber.log.Timber

class ScaniaTravelFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * The token string itself is ignored. The repository call runs in a GlobalScope coroutine, so
     * this callback returns at once and the work is not tied to the service's lifetime.
     */
    override fun onNewToken(s: String) {
        Timber.i("New push token received")

        GlobalScope.launch {
            val repository = ScaniaTravelApplication.appComponent.pushRepository()
            repository.registerPush()
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        Timber.d("Received notification with data: ${message.data}")

        // The preference is read on every message. When it is off, the message is only logged and
        // no notification is shown.
        val isNotificationsEnabled = ScaniaTravelApplication.appComponent.preferences().isNotificationsEnabled

        if (!isNotificationsEnabled) {
            return
        }

        val intent = Intent(this, NotificationsActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

        // Keys missing from the data map put null extras. The "validToUtc" and "sentAtUtc" values
        // are stored under the shorter names "validTo" and "sentAt".
        intent.putExtra("title", message.data["title"])
        intent.putExtra("message", message.data["message"])
        intent.putExtra("validTo", message.data["validToUtc"])
        intent.putExtra("sentAt", message.data["sentAtUtc"])
        intent.putExtra("notificationId", message.data["notificationId"])

        // Current epoch milliseconds narrowed to Int by keeping the low 32 bits, so the value may
        // be negative. It serves as both the PendingIntent request code and the notification id.
        val notificationId = Instant.now().toEpochMilli().toInt()

        // The notification's id as request code gives each push its own PendingIntent (extras do
        // not tell intents apart); FLAG_ONE_SHOT: the intent can be sent once, and the parent stack
        // gives Back a parent screen.
        val pendingIntent = TaskStackBuilder.create(this)
            .addNextIntentWithParentStack(intent)
            .getPendingIntent(notificationId, PendingIntent.FLAG_ONE_SHOT)

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // The message goes to the collapsed text and to BigTextStyle, so long text can expand.
        // Auto-cancel removes the notification once it is tapped.
        val notificationBuilder = NotificationCompat.Builder(this, "com.garvivik.travel.push.default_notification_channel_id")
            .setSmallIcon(R.drawable.ic_bus_large_filled)
            .setContentTitle(message.data["title"])
            .setContentText(message.data["message"])
            .setStyle(NotificationCompat.BigTextStyle().bigText(message.data["message"]))
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        // Posting under the same id as the request code keeps each notification paired with its
        // own PendingIntent.
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.notify(notificationId, notificationBuilder.build())
    }
}
