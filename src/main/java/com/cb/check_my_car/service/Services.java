/*
 * Schedules a repeating wake-up alarm that broadcasts an intent every 60 seconds, starting
 * immediately. Any failure is printed and swallowed.
 */
package com.cb.check_my_car.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class Services {

    public static void startNotificationService(Context ctx) {
        try {
            AlarmManager manager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent("com.cb.clinic_body.service.AlarmReceiver");
            // Request code 0 and flags 0 give an equal PendingIntent on each call, so calling
            // again replaces the alarm rather than adding another.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, alarmIntent, 0);
            long interval = 60000L; // fire every minute
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Adding zero seconds leaves the start at the current time, so the first broadcast is
            // due at once.
            calendar.add(Calendar.SECOND, 0);
            manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
