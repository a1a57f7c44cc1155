package com.dalmeria.inevent.offlinesync;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
* A Receiver class to make the upload to the server on background.
 *
 * The broadcast receiver schedules the upload each minute after boot and
 * also starts it every time that the android detects a new wifi connection
 * selected and authenticated.
 */
public class UploadActionsBroadcastReceiver extends WakefulBroadcastReceiver {


    private UploadIntentHelper uploadIntentHelper;

    /**
     * Starts the upload when the supplicant completes.
     *
     * @param context The application context.
     * @param intent The obtaned intent.
     */
    public void receiveSupplicatState(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // Only a completed supplicant state starts an upload; every other Wi-Fi state change is
        // ignored.
        if (bundle.get(WifiManager.EXTRA_NEW_STATE) == SupplicantState.COMPLETED) {
            // The wake lock taken here is held until the service calls completeWakefulIntent.
            startWakefulService(context, uploadIntentHelper.getIntentServiceUpload());
        }
    }

    public void receiveActionBoot(Context context, Intent intent) {
        // Boot only schedules the repeating alarm. Its first trigger time is now, so the upload
        // follows at once.
        uploadIntentHelper.scheduleUpload();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        // The helper is built on every broadcast before dispatch. Both receive methods rely on it
        // being set here.
        this.uploadIntentHelper = new UploadIntentHelper(alarmManager, context.getApplicationContext());

        // Broadcasts without an action are ignored.
        if (intent.getAction() == null) {
            return;
        }

        if (intent.getAction().equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
            receiveSupplicatState(context, intent);
        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED )) {
            receiveActionBoot(context, intent);
        }
    }
}
