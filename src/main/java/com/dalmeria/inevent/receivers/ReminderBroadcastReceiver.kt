/*
 * Posts a reminder notification when a broadcast arrives, taking the title, text and notification
 * ID from the intent extras named in the companion constants. Each delivery makes sure the channel
 * exists, builds the notification and hands it to NotificationManager.
 */
package com.dalmeria.inevent.receivers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dalmeria.inevent.R

class ReminderBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        val title = intent.getStringExtra(ACTIVITY_REMINDER_NOTIFICATION_TITLE)
        val content = intent.getStringExtra(ACTIVITY_REMINDER_NOTIFICATION_CONTENT)
        // A missing ID defaults to 0, so reminders sent without one replace each other, because
        // notify with an existing ID updates that notification.
        val notificationId = intent.getIntExtra(ACTIVITY_REMINDER_NOTIFICATION_ID, 0)

        // Must run before notify: on Android 8 and later a notification posted to an unregistered
        // channel is not shown. Recreating an existing channel does not change its importance.
        createNotificationChannel(context)

        val builder = Notification.Builder(context,
            ACTIVITY_REMINDER_NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification_16dp)
            .setContentTitle(title)
            .setContentText(content)
            .build()

        val notificationManager =
            context.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager

        notificationManager.notify(notificationId, builder)
    }

    private fun createNotificationChannel(context: Context) {
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(ACTIVITY_REMINDER_NOTIFICATION_CHANNEL_ID,
            ACTIVITY_REMINDER_NOTIFICATION_CHANNEL_NAME, importance)

        // Register the channel with the system
        context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
    }

    companion object {
        /**
         * Senders must use these constants, because the title key string differs from the
         * constant's name.
         */
        const val ACTIVITY_REMINDER_NOTIFICATION_TITLE = "REMINDER_NOTIFICATION_TITLE"
        const val ACTIVITY_REMINDER_NOTIFICATION_CONTENT = "ACTIVITY_REMINDER_NOTIFICATION_CONTENT"
        const val ACTIVITY_REMINDER_NOTIFICATION_ID = "ACTIVITY_REMINDER_NOTIFICATION_ID"

        private const val ACTIVITY_REMINDER_NOTIFICATION_CHANNEL_ID =
            "ACTIVITY_REMINDER_NOTIFICATION_CHANNEL_ID"
        private const val ACTIVITY_REMINDER_NOTIFICATION_CHANNEL_NAME = "Activity Reminder"
    }
}
