package com.dalmeria.inevent.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Builds notifications for one channel. From Android 8 the channel must exist before anything is
 * posted on it, so builder() creates it (named after its id) when missing.
 */
public class NotificationBuilderHelper {

    private final String channelId;

    public NotificationBuilderHelper(String channelId) {
        this.channelId = channelId;
    }

    public NotificationCompat.Builder builder(Context context) {
        createChannel(context);
        return new NotificationCompat.Builder(context, channelId);
    }

    public NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * An existing channel is left as it is, so the user's settings for it are kept.
     */
    private void createChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = getNotificationManager(context);
        if (manager == null || manager.getNotificationChannel(channelId) != null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
        manager.createNotificationChannel(channel);
    }
}
