/*
 * Runs on an IntentService worker thread for each alarm intent and turns due memos into
 * notifications. It builds a timestamp string for now, asks the memo model for matching memos,
 * shows a notification for each one, and stores a notification record for it. One-off memos are
 * marked as notified, and repeating ones have their reminder and memo time moved forward. Finally
 * it releases the wakeful hold on the intent.
 */
package com.cb.check_my_car.service;

import android.app.IntentService;
import android.content.Intent;

import com.cb.check_my_car.MemoCreateActivity;
import com.cb.check_my_car.entity.EMemo;
import com.cb.check_my_car.entity.ENotification;
import com.cb.check_my_car.model.MMemo;
import com.cb.check_my_car.model.MNotification;
import com.cb.check_my_car.model.MReminder;
import com.cb.check_my_car.utils.Data;
import com.cb.check_my_car.utils.Notifications;

import java.util.ArrayList;

public class NotificationService extends IntentService {

    private MMemo mMemo;
    private MReminder mReminder;
    private MNotification mNotification;

    public NotificationService() {
        super("NotificationService");
        System.out.println("Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        setElements();
        getNotifications(intent);
        System.out.println("Service");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Models are recreated on every intent; the memo model receives the reminder model it works
     * with.
     */
    public void setElements() {
        mReminder = new MReminder(this);
        mMemo = new MMemo(this, mReminder);
        mNotification = new MNotification(this);
    }

    private void getNotifications(Intent intent) {
        // The query value is formatted as "yyyy-MM-dd HH:mm", the same pattern memo date-times are
        // parsed with below.
        final String today = Data.getStringData(this, Data.getTimestampCleared(this), "yyyy-MM-dd HH:mm");
        final ArrayList<EMemo> items = mMemo.getNotifications(today);
        if (items != null && items.size() > 0) {
            for (EMemo item : items) {
                final String txt_notifiche = item.getTitle() + "\n" + Data.toStringDate(item.getDateTime(), "yyyy-MM-dd HH:mm", "dd-MM-yyyy HH:mm");
                Notifications.showNotification(getApplicationContext(), txt_notifiche, MemoCreateActivity.class, item.getId());
                // The id 0L is passed for a new record, with the memo title and its date
                // reformatted to day-first order.
                final ENotification eNotification = new ENotification(0L, item.getTitle(), Data.toStringDate(item.getDateTime(), "yyyy-MM-dd HH:mm", "dd-MM-yyyy HH:mm"));
                mNotification.create(eNotification);
                String dateTime;
                // Repeat codes: 0 marks the reminder as notified and skips rescheduling, 1 adds a
                // day, 2 a week, 3 a month, 4 six months, and any other value a year.
                if (item.getRepeat() == 0) {
                    mReminder.setIsNotifited(item.getReminder().getId(), 1);
                    continue;
                } else if (item.getRepeat() == 1) {
                    dateTime = Data.addDays(item.getReminder().getDateTime(), 1);
                } else if (item.getRepeat() == 2) {
                    dateTime = Data.addDays(item.getReminder().getDateTime(), 7);
                } else if (item.getRepeat() == 3) {
                    dateTime = Data.addMonths(item.getReminder().getDateTime(), 1);
                } else if (item.getRepeat() == 4) {
                    dateTime = Data.addMonths(item.getReminder().getDateTime(), 6);
                } else {
                    dateTime = Data.addMonths(item.getReminder().getDateTime(), 12);
                }
                // Reminder and memo both get the new time, and the memo's third argument is 0; for
                // repeat 2 the next run is seven days after the stored reminder time.
                mReminder.setDateTime(item.getReminder().getId(), dateTime);
                mMemo.setDateTime(item.getId(), dateTime, 0);
            }
        }
        // Reached even when nothing is due, so the wake lock taken when the receiver started this
        // service is released.
        AlarmReceiver.completeWakefulIntent(intent);
    }

}
