/*
 * Drives the home, notification and alarm screens under Robolectric against data built with the
 * inherited helpers. Some tests start MainActivity or NotificationActivity and check its
 * RecyclerView rows and the intents it starts. Others fire the repeating alarm that the home
 * screen schedules, then check the notifications, reminder flags and memo dates the notification
 * service leaves behind. runAlarm only works after MainActivity has started, because starting it
 * is what schedules the alarm that runAlarm fires.
 */
package com.cb.check_my_car;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cb.check_my_car.entity.ENotification;
import com.cb.check_my_car.entity.EReminder;
import com.cb.check_my_car.model.MMemo;
import com.cb.check_my_car.model.MNotification;
import com.cb.check_my_car.model.MReminder;
import com.cb.check_my_car.service.NotificationService;
import com.cb.check_my_car.utils.Data;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /**
     * Returns the holder bound at the given adapter position of the RecyclerView with id rv, so a
     * test can read that row's views or click it.
     */
    private static RecyclerView.ViewHolder row(Activity a, int rv, int position) {
        return ((RecyclerView) a.findViewById(rv)).findViewHolderForAdapterPosition(position);
    }

    /**
     * Formats the current timestamp as yyyy-MM-dd, appends 08:00 and shifts the result with
     * Data.addDays. today(0) is today at 08:00 and today(1) is the next day at the same hour.
     */
    private String today(int days) {
        return Data.addDays(Data.getStringData(app, Data.getTimestamp(app), "yyyy-MM-dd") + " 08:00", days);
    }

    /** Sends the scheduled alarm and runs the service its receiver started, as the worker thread would. */
    private Intent runAlarm() throws Exception {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // Sending the PendingIntent and idling the main looper lets the broadcast reach its
        // receiver, which starts the service checked below.
        alarm.operation.send();
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        NotificationService s = Robolectric.buildService(NotificationService.class, started).create().get();
        // onHandleIntent is protected, so it is reached by reflection and runs synchronously on
        // the test thread. An exception it throws comes back wrapped in InvocationTargetException
        // and fails the test.
        Method m = NotificationService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        m.setAccessible(true);
        m.invoke(s, started);
        return started;
    }

    @Test
    public void listsTodaysMemosAndOpensOne() {
        account(1);
        long v = vehicle("Car");
        // Two memos fall on today (08:00 and 20:00) and one on the next day, so the list must hold
        // two rows with the 08:00 memo first.
        long m1 = memo(v, "Oil", today(0), 0);
        memo(v, "Tyres", today(0).replace("08:00", "20:00"), 0);
        memo(v, "Wash", today(1), 0);
        MainActivity a = start(MainActivity.class, null);
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.ItemsRV)).getAdapter().getItemCount());
        TextView title = row(a, R.id.ItemsRV, 0).itemView.findViewById(R.id.TitleET);
        assertEquals("Oil", title.getText().toString());
        // Clicking a row must open the memo form with that memo's id as MEMO_ID.
        row(a, R.id.ItemsRV, 0).itemView.performClick();
        Intent i = next(a);
        assertEquals(MemoCreateActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(m1, i.getLongExtra("MEMO_ID", 0));
    }

    @Test
    public void eachTileOpensItsCategory() {
        account(1);
        vehicle("Car");
        MainActivity a = start(MainActivity.class, null);
        // Tile positions 0 to 3 map to category numbers 1 to 4, which are passed as the CATEGORY
        // extra.
        for (int c = 1; c <= 4; c++) {
            row(a, R.id.CategoriesRV, c - 1).itemView.performClick();
            Intent i = next(a);
            assertEquals(CheckCreateActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(c, i.getIntExtra("CATEGORY", 0));
        }
    }

    @Test
    public void noVehicleOpensTheForm() {
        account(1);
        // With an account but no vehicle, the home screen shows the no-customer toast and goes
        // straight to the vehicle form.
        MainActivity a = start(MainActivity.class, null);
        assertEquals(app.getString(R.string.error_no_customer), toast());
        assertEquals(CustomerCreateActivity.class.getName(), nextClass(a));
    }

    @Test
    public void homeSchedulesTheRepeatingAlarm() {
        account(1);
        vehicle("Car");
        start(MainActivity.class, null);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // The alarm must wake the device and repeat every 60000 ms, that is, once a minute.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(60000L, alarm.getIntervalMs());
    }

    @Test
    public void dueReminderNotifiesAndIsListed() throws Exception {
        account(1);
        long v = vehicle("Car");
        MReminder mr = new MReminder(app);
        // The memo and its 09:30 reminder lie in the past, so the first alarm run finds the
        // reminder due. With a repeat value of 0 the reminder keeps its date and is only flagged
        // as notified, unlike in the repeating test below.
        long m = memo(v, "Oil", "2020-01-31 10:00", 0);
        mr.create(new EReminder(0, m, "2020-01-31 09:30", 0));
        start(MainActivity.class, null);
        runAlarm();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification's content intent must reopen the same memo.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MemoCreateActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(m, open.getLongExtra("MEMO_ID", 0));
        assertEquals(1, mr.getByMemoId(m).get(0).getIs_notifited());
        // The posted notification is also stored, so the notifications screen lists it under the
        // memo title.
        NotificationActivity n = start(NotificationActivity.class, null);
        TextView title = row(n, R.id.NoteRV, 0).itemView.findViewById(R.id.TitleTV);
        assertEquals("Oil", title.getText().toString());
    }

    @Test
    public void repeatingRemindersMoveOnByTheirStep() throws Exception {
        account(1);
        long v = vehicle("Car");
        MReminder mr = new MReminder(app);
        // These are the expected next dates from 2020-01-31 10:00 for repeat values 1 to 5: one
        // day, one week, one month (landing on 2020-02-29, as 2020 is a leap year), six months and
        // one year.
        String[] next = {"2020-02-01 10:00", "2020-02-07 10:00", "2020-02-29 10:00", "2020-07-31 10:00", "2021-01-31 10:00"};
        long[] ids = new long[5];
        for (int r = 1; r <= 5; r++) {
            ids[r - 1] = memo(v, "M" + r, "2020-01-31 10:00", r);
            mr.create(new EReminder(0, ids[r - 1], "2020-01-31 10:00", 0));
        }
        start(MainActivity.class, null);
        runAlarm();
        MMemo mm = new MMemo(app, mr);
        for (int r = 0; r < 5; r++) {
            EReminder rem = mr.getByMemoId(ids[r]).get(0);
            // Each repeating reminder moves to its next date with the notified flag left at 0, and
            // its memo's date moves with it.
            assertEquals(next[r], rem.getDateTime());
            assertEquals(0, rem.getIs_notifited());
            assertEquals(next[r], mm.getById(ids[r]).getDateTime());
        }
    }

    @Test
    public void notificationRowShowsAndSwipeLeftDeletesRightKeeps() throws Exception {
        account(1);
        vehicle("Car");
        MNotification mn = new MNotification(app);
        // The second constructor argument is what the popup shows as its text line.
        mn.create(new ENotification(0, "Oil", "31-01-2020 10:00"));
        NotificationActivity a = start(NotificationActivity.class, null);
        row(a, R.id.NoteRV, 0).itemView.performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Oil", ((TextView) d.findViewById(R.id.NotificationTitleTV)).getText().toString());
        assertEquals("31-01-2020 10:00", ((TextView) d.findViewById(R.id.NotificationTextTV)).getText().toString());
        d.dismiss();
        // A right swipe must leave the row in place. A left swipe asks first and, once confirmed,
        // removes the row from both the table and the adapter.
        assertTrue(swipeRightPutsRowBack((RecyclerView) a.findViewById(R.id.NoteRV), 0));
        swipeLeft((RecyclerView) a.findViewById(R.id.NoteRV), 0);
        answer(true);
        assertTrue(mn.getItems().isEmpty());
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.NoteRV)).getAdapter().getItemCount());
    }
}
