/*
 * Posts a high-importance notification with a fixed icon, a title, text and an optional tap
 * action. sendNotification builds it through getNotification, which registers the channel first,
 * so the channel exists before notify is called.
 */
package com.dalmeria.inevent.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context

import androidx.core.app.NotificationManagerCompat

import com.dalmeria.inevent.R

class NotificationUtil {
    companion object {
        private val CHANNEL_ID = "CHANNEL_ID"
        private val CHANNEL_NAME = "Notification Channel"

        private fun createNotificationChannel(context: Context) {
            // Creating a channel again with an existing id keeps the importance it was first
            // given.
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }

        private fun getNotification(context: Context, pendingIntent: PendingIntent?, title: String, message: String): Notification{
            createNotificationChannel(context)
            val builder =
                Notification.Builder(context, CHANNEL_ID).setSmallIcon(R.drawable.ic_notification_16dp)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
            return builder.build()
        }

        fun sendNotification(context: Context, pendingIntent: PendingIntent?, title: String, message: String): NotificationManagerCompat {
            // Because the id is always 0, each new notification replaces the one shown before it.
            val notificationId = 0
            val notificationManager = NotificationManagerCompat.from(context)

            // notificationId is a unique integer your app uses to identify the
            // notification. For example, to cancel the notification, you can pass its ID
            // number to NotificationManager.cancel().
            notificationManager.notify(notificationId, getNotification(context, pendingIntent, title, message))
            return notificationManager
        }
    }
}
