/*
 * Builds notifications for the offline check-in upload on one fixed channel. The constructor
 * resolves the NotificationManager once, while each getter returns a fresh builder: one for the
 * ongoing upload with an indeterminate bar and one for the finished state. SyncCheckInService
 * posts both under the same notification id, so the done builder replaces the progress one.
 */
package com.dalmeria.inevent.offlinesync;

import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;

import com.dalmeria.inevent.helper.NotificationBuilderHelper;

/**
 * Helper to notify the user the progress of the offline sync upload.
 */
public class OffineSyncNotificationHelper {

    private static final String CHANNEL_ID = "OFFLINE_SYNC_CHANNEL";
    private final String notificationTitle;
    private Context context;
    private NotificationManager notificationManager;

    public OffineSyncNotificationHelper(String title, Context context) {
        this.notificationTitle = title;
        this.context = context;
        this.notificationManager = new NotificationBuilderHelper(CHANNEL_ID)
                .getNotificationManager(context);
    }

    /**
     * Get the notification builder.
     *
     * @return Builder instance.
     */
    public NotificationCompat.Builder getNotificationBuilderUpload() {
        // Ongoing and not auto-cancelled, so the user cannot swipe it away during the upload;
        // setOnlyAlertOnce keeps the sound and vibration from repeating when the same id is
        // re-posted. Progress (0, 0, true) shows an indeterminate bar because no total is known.
        return new NotificationBuilderHelper(CHANNEL_ID)
            .builder(this.context.getApplicationContext())
            .setSmallIcon(android.R.drawable.stat_sys_upload)
            .setContentTitle(this.notificationTitle)
            .setCategory(NotificationCompat.CATEGORY_PROGRESS)
            .setVibrate(new long[]{100L, 100L, 300l})
            .setAutoCancel(false)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setProgress(0, 0, true);
    }

    /**
     * Get the notification builder for close the progress builder as done.
     *
     * @return A Builder instance.
     */
    public NotificationCompat.Builder getNotificationBuilderUploadDone() {
        // setOngoing(false) makes the notification dismissible, and progress (0, 0, false) removes
        // the bar.
        return new NotificationBuilderHelper(CHANNEL_ID)
            .builder(this.context.getApplicationContext())
            .setSmallIcon(android.R.drawable.stat_sys_upload_done)
            .setContentTitle(this.notificationTitle)
            .setCategory(NotificationCompat.CATEGORY_PROGRESS)
            .setVibrate(new long[] { 100L, 100L, 300l})
            .setOngoing(false)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setProgress(0, 0, false);
    }

    /**
     * Get the NotificationManager instance.
     *
     * @return The notification manager.
     */
    public NotificationManager getNotificationManager() {
        return notificationManager;
    }
}
