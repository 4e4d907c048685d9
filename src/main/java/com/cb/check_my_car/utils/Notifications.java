/*
 * Posts a notification titled with the app name whose text expands in big-text style. Tapping it
 * opens the given activity with a MEMO_ID extra and removes the notification.
 */
package com.cb.check_my_car.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.cb.check_my_car.R;

public class Notifications {

    //Notifica che apre activityClass con MEMO_ID
    public static void showNotification(Context ctx, String text, Class<?> activityClass, long memoId) {
        Intent intent = new Intent(ctx, activityClass);
        intent.putExtra("MEMO_ID", memoId);
        // memoId cast to int serves as both request code and notification id. Each memo therefore
        // gets its own PendingIntent and notification, and a second call for the same memo
        // replaces the first, with FLAG_UPDATE_CURRENT refreshing its extras.
        PendingIntent pi = PendingIntent.getActivity(ctx, (int) memoId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(ctx.getString(R.string.app_name))
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .setContentIntent(pi);

        NotificationManagerCompat.from(ctx).notify((int) memoId, builder.build());
    }
}
