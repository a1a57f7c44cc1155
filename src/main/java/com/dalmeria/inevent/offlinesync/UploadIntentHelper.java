package com.dalmeria.inevent.offlinesync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Helper to make more easy the work to add an singleton
 * intent for the upload service and schedule the next
 * upload.
 */
public class UploadIntentHelper {
    private AlarmManager alarmManager;
    /**
     * Repeat interval in milliseconds: 60000 ms is one minute.
     */
    private final int ALARM_TIMER = 60000;
    private Context context;

    public UploadIntentHelper(AlarmManager alarmManager, Context context) {
        this.alarmManager = alarmManager;
        this.context = context;
    }

    /**
     * Schedule the upload of local checkin events.
     */
    public void scheduleUpload() {
        Intent intent = getIntentServiceUpload();
        // The FLAG_NO_CREATE probe finds an existing PendingIntent for this intent and request
        // code. When one exists, the alarm is not scheduled again.
        if (!existsIntent(intent)) {
            // Retrieve a PendingIntent that will start the upload service
            Calendar calendar = new GregorianCalendar();
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            // From Android 12, every PendingIntent must declare mutability; these are made
            // immutable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent pendingIntent = getPendingIntentServiceUpload(intent, flags);

            // RTC_WAKEUP wakes the device. The first trigger is the current time, then the alarm
            // repeats every ALARM_TIMER ms.
            this.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), this.ALARM_TIMER, pendingIntent);
        }
    }

    /**
     * Force the upload
     */
    public void forceUpload() {
        // Reuses any existing PendingIntent for the same intent and request code. The service is
        // started directly, without the receiver's wake lock.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent pendingIntent = getPendingIntentServiceUpload(getIntentServiceUpload(), flags);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    public Intent getIntentServiceUpload() {
        Intent intent = new Intent(context.getApplicationContext(), SyncCheckInService.class);
        // The action is part of intent matching, so scheduleUpload, forceUpload and existsIntent
        // must all build the intent this way.
        intent.setAction(SyncCheckInService.ACTION);
        return intent;
    }

    public PendingIntent getPendingIntentServiceUpload(Intent intent, int flags) {
        // The fixed request code ties scheduling, forcing and the existence check to one
        // PendingIntent. It must stay the same in all three.
        return PendingIntent.getService(context.getApplicationContext(), 91890, intent, flags);
    }

    public boolean existsIntent(Intent intent) {
        int flags = PendingIntent.FLAG_NO_CREATE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return getPendingIntentServiceUpload(intent, flags) != null;
    }
}
