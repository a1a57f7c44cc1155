/*
 * Forwards each alarm broadcast to InEventAlarmIntent by retargeting the same intent, so every
 * extra reaches the service unchanged, then sets an OK result code.
 */
package com.dalmeria.inevent;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class InEventAlarmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startForegroundService(intent.setComponent(new ComponentName(context.getPackageName(), InEventAlarmIntent.class.getName())));
        setResultCode(Activity.RESULT_OK);
    }
}
