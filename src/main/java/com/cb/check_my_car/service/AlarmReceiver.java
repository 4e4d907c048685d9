package com.cb.check_my_car.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the repeating alarm of Services and runs NotificationService while holding a wake
 * lock, which NotificationService releases with completeWakefulIntent.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, new Intent(context, NotificationService.class));
    }
}
