/*
 * Exercises the memo list and the memo form: listing by tab, saving with reminders, validation,
 * confirming a past date, linking a memo to a check, swipe deletion and the filter popup. The form
 * helpers fill fields through the inherited type and click helpers. The reminder popup is driven
 * by checkbox position, so every reminder assertion depends on the order of the boxes in that
 * popup. Stored results are read back through fresh MMemo, MReminder and MCheck instances rather
 * than through the screens.
 */
package com.cb.check_my_car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cb.check_my_car.entity.ECheck;
import com.cb.check_my_car.entity.EMemo;
import com.cb.check_my_car.entity.EReminder;
import com.cb.check_my_car.model.MCheck;
import com.cb.check_my_car.model.MMemo;
import com.cb.check_my_car.model.MReminder;
import com.cb.check_my_car.utils.Data;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

public class MemoTest extends AppTestBase {

    /**
     * Every test here starts from an account created by account(0). Most tests then add a vehicle;
     * one checks what happens without a vehicle.
     */
    @Before
    public void signedUp() {
        account(0);
    }

    /**
     * Starts a new memo form and fills the title, the date (dd-MM-yyyy), the hour and the category
     * spinner position. Position 0 is rejected on save, as the validation test shows.
     */
    private MemoCreateActivity form(String title, String date, String hour, int category) {
        MemoCreateActivity m = start(MemoCreateActivity.class, null);
        type(m, R.id.TitleET, title);
        type(m, R.id.DateET, date);
        type(m, R.id.HourET, hour);
        ((Spinner) m.findViewById(R.id.CategorySP)).setSelection(category);
        return m;
    }

    private MMemo memos() {
        return new MMemo(app, new MReminder(app));
    }

    /**
     * Sorting the reminder dates gives a stable string to compare, whatever order the table
     * returns them in.
     */
    private String reminders(long memo) {
        List<String> l = new ArrayList<>();
        for (EReminder r : new MReminder(app).getByMemoId(memo)) l.add(r.getDateTime());
        Collections.sort(l);
        return l.toString();
    }

    /** Ticks the given boxes of the reminder popup and saves it. */
    private static void tick(Activity m, int... boxes) {
        // Each performClick toggles a box, so naming an already ticked index clears it. For
        // example, tick(m, 0, 4) on a form with boxes 1 to 4 set leaves boxes 0 to 3 set.
        click(m, R.id.NotificationET);
        Dialog d = ShadowDialog.getLatestDialog();
        LinearLayout ll = (LinearLayout) d.findViewById(R.id.checkboxLL);
        for (int b : boxes) ll.getChildAt(b).performClick();
        d.findViewById(R.id.SaveBT).performClick();
        idle();
    }

    private static View row(Activity a, int pos, int id) {
        return ((RecyclerView) a.findViewById(R.id.ItemsRV)).findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private static String cell(Activity a, int pos, int id) {
        return ((TextView) row(a, pos, id)).getText().toString();
    }

    private static int rows(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.ItemsRV)).getAdapter().getItemCount();
    }

    /**
     * Returns null when the field carries no error, which lets a test assert that the field passed
     * validation.
     */
    private static String error(Activity a, int id) {
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    private static String title() {
        return ((TextView) dialog().findViewById(R.id.alertTitle)).getText().toString();
    }

    @Test
    public void comingTabListsMemosFromTodayOnAndPastTabTheEarlierOnes() {
        // This memo belongs to a vehicle created before "Car", so it must appear in neither tab
        // while the list shows Car's memos.
        memo(vehicle("Other"), "Not mine", "2099-01-01 10:00", 0);
        long v = vehicle("Car");
        Calendar c = Calendar.getInstance();
        String today = Data.getStringData(app, c.getTimeInMillis(), "yyyy-MM-dd");
        c.add(Calendar.DAY_OF_MONTH, -1);
        // A memo at 23:59 yesterday is the latest time that still belongs in the past tab; 00:01
        // today lands in the coming tab.
        memo(v, "Yesterday", Data.getStringData(app, c.getTimeInMillis(), "yyyy-MM-dd") + " 23:59", 0);
        memo(v, "Weekly", "2099-06-01 08:00", 2);
        memo(v, "Today", today + " 00:01", 0);
        MemoActivity a = start(MemoActivity.class, null);
        // The two rows are Today and the weekly 2099 memo. Titles are shown upper-cased, dates as
        // dd-MM-yyyy, and category 0 by the first subcategory name.
        assertEquals(2, rows(a));
        assertEquals("TODAY " + Data.toStringDate(today, "yyyy-MM-dd", "dd-MM-yyyy") + " 00:01 "
                        + app.getResources().getStringArray(R.array.subcategories_array)[0],
                cell(a, 0, R.id.TitleTV) + " " + cell(a, 0, R.id.DataTV) + " " + cell(a, 0, R.id.HourTV) + " " + cell(a, 0, R.id.CategoryTV));
        assertEquals(View.GONE, row(a, 0, R.id.RepetitiveTV).getVisibility());
        assertEquals("WEEKLY", cell(a, 1, R.id.TitleTV));
        // Repeat value 2 shows the repeat marker; repeat value 0 hides it.
        assertEquals(View.VISIBLE, row(a, 1, R.id.RepetitiveTV).getVisibility());
        // The second flipper button switches the list to the earlier memos.
        click(a, R.id.ViewFlipperBT1);
        assertEquals(1, rows(a));
        assertEquals("YESTERDAY", cell(a, 0, R.id.TitleTV));
    }

    @Test
    public void reminderOffsetsAreStoredPerChoiceAndShownOnReopen() {
        long v = vehicle("Car");
        MemoCreateActivity m = form("Service", "02-05-2099", "10:30", 2);
        // Worked offsets from 2099-05-02 10:30: box 1 gives 10:00 (30 minutes earlier), box 2
        // gives 09:30 (one hour), box 3 gives 07:30 (three hours) and box 4 gives 2099-05-01 09:30
        // (25 hours). Box 0, used later, gives the memo time itself.
        tick(m, 1, 2, 3, 4);
        click(m, R.id.SaveBT);
        EMemo e = memos().getFromIdElement(v).get(0);
        // The stored category is the spinner position, 2.
        assertEquals("2099-05-02 10:30 2", e.getDateTime() + " " + e.getCategory());
        assertEquals("[2099-05-01 09:30, 2099-05-02 07:30, 2099-05-02 09:30, 2099-05-02 10:00]", reminders(e.getId()));
        m = start(MemoCreateActivity.class, new Intent().putExtra("MEMO_ID", e.getId()));
        String[] n = app.getResources().getStringArray(R.array.notifications_name);
        // Reopening the memo lists the ticked choices by name, each followed by a newline.
        assertEquals(n[1] + "\n" + n[2] + "\n" + n[3] + "\n" + n[4] + "\n", text(m, R.id.NotificationET));
        click(m, R.id.EditBT);
        tick(m, 0, 4);
        click(m, R.id.SaveBT);
        assertEquals(1, memos().getFromIdElement(v).size());
        // Saving the edit replaces the reminders instead of adding to them, and updates the memo
        // in place instead of creating a second one.
        assertEquals("[2099-05-02 07:30, 2099-05-02 09:30, 2099-05-02 10:00, 2099-05-02 10:30]", reminders(e.getId()));
    }

    @Test
    public void reminderChoiceMadeAcrossATurnOfTheScreenReachesTheFormAndIsStored() {
        long v = vehicle("Car");
        // The controller is kept so that recreate can simulate a configuration change while the
        // popup is open.
        ActivityController<MemoCreateActivity> made = Robolectric.buildActivity(MemoCreateActivity.class,
                new Intent(app, MemoCreateActivity.class)).setup();
        click(made.get(), R.id.NotificationET);
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.checkboxLL)).getChildAt(1).performClick();
        // Recreating destroys the activity and its dialog. The popup fragment tagged "dialog" is
        // restored with box 1 still ticked, so the choice made before the turn survives it.
        MemoCreateActivity m = made.recreate().get();
        idle();
        View pop = ((DialogFragment) m.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        LinearLayout boxes = pop.findViewById(R.id.checkboxLL);
        assertTrue(((CheckBox) boxes.getChildAt(1)).isChecked());
        // Box 3 is ticked after the turn. Saving must keep both choices, giving 10:00 and 07:30
        // for a 10:30 memo.
        boxes.getChildAt(3).performClick();
        pop.findViewById(R.id.SaveBT).performClick();
        idle();
        String[] n = app.getResources().getStringArray(R.array.notifications_name);
        assertEquals(n[1] + "\n" + n[3] + "\n", text(m, R.id.NotificationET));
        type(m, R.id.TitleET, "Service");
        type(m, R.id.DateET, "02-05-2099");
        type(m, R.id.HourET, "10:30");
        ((Spinner) m.findViewById(R.id.CategorySP)).setSelection(1);
        click(m, R.id.SaveBT);
        assertEquals("[2099-05-02 07:30, 2099-05-02 10:00]", reminders(memos().getFromIdElement(v).get(0).getId()));
    }

    @Test
    public void emptyTitleBadDateOrHourOrNoCategoryShowsItsErrorAndSavesNothing() {
        long v = vehicle("Car");
        // Hour 24:00 is out of range and is the only error here, so the title and date fields
        // carry no error.
        MemoCreateActivity m = form("Service", "02-05-2099", "24:00", 1);
        click(m, R.id.SaveBT);
        assertEquals(app.getString(R.string.error_hour_1), error(m, R.id.HourET));
        assertNull(error(m, R.id.TitleET));
        assertNull(error(m, R.id.DateET));
        m = form("Service", "02-05-2099", "10:30", 0);
        click(m, R.id.SaveBT);
        assertEquals(app.getString(R.string.error_category), toast());
        // Month 13 fails the date check and the empty title fails the name check, both on one
        // save.
        m = form("", "31-13-2099", "10:30", 1);
        click(m, R.id.SaveBT);
        assertEquals(app.getString(R.string.error_name), error(m, R.id.TitleET));
        assertEquals(app.getString(R.string.error_data_1), error(m, R.id.DateET));
        // The form stays open after a failed save.
        assertFalse(m.isFinishing());
        assertTrue(memos().getFromIdElement(v).isEmpty());
    }

    @Test
    public void dateBeforeTodayAsksFirstAndSavesOnOkOnly() {
        long v = vehicle("Car");
        // 01-01-2020 lies before today, so saving asks for confirmation first. Answering No stores
        // nothing; a second save confirmed with Yes stores the memo, with its date in yyyy-MM-dd
        // form.
        MemoCreateActivity m = form("Old", "01-01-2020", "10:30", 1);
        click(m, R.id.SaveBT);
        assertEquals(app.getString(R.string.title_past_memo), title());
        answer(false);
        assertTrue(memos().getFromIdElement(v).isEmpty());
        click(m, R.id.SaveBT);
        answer(true);
        assertEquals("2020-01-01 10:30", memos().getFromIdElement(v).get(0).getDateTime());
    }

    @Test
    public void noSelectedVehicleShowsErrorAndSavesNothing() {
        // No vehicle exists, so saving shows the no-selected-customer toast, and no memo is stored
        // for vehicle id 0.
        MemoCreateActivity m = form("Service", "02-05-2099", "10:30", 1);
        click(m, R.id.SaveBT);
        assertEquals(app.getString(R.string.error_selected_customer), toast());
        assertFalse(m.isFinishing());
        assertTrue(memos().getFromIdElement(0).isEmpty());
    }

    @Test
    public void isACheckAndCheckedStoresALinkedCheckInThatCategory() {
        long v = vehicle("Car");
        MemoCreateActivity m = form("Service", "02-05-2099", "10:30", 3);
        // With both boxes ticked, a check is created from the memo. It gets the same title, the
        // date part of the memo's time, the spinner category and the vehicle id.
        click(m, R.id.IsCheckCB);
        click(m, R.id.CheckedCB);
        click(m, R.id.SaveBT);
        ECheck c = new MCheck(app).getById(memos().getFromIdElement(v).get(0).getCheck_id());
        assertEquals("Service 2099-05-02 3 " + v, c.getTitle() + " " + c.getData() + " " + c.getCategory() + " " + c.getCustomerId());
        m = form("Wash", "03-05-2099", "10:30", 3);
        click(m, R.id.IsCheckCB);
        // Ticking only IsCheckCB stores no check, so the vehicle still has just one check.
        click(m, R.id.SaveBT);
        assertEquals(1, new MCheck(app).getFromIdElement(v).size());
    }

    @Test
    public void swipeRightKeepsMemoAndSwipeLeftDeletesItWithRemindersAndOnOkItsLinkedCheck() throws Exception {
        long v = vehicle("Car");
        long plain = memo(v, "Plain", "2099-05-01 10:00", 0);
        long check = check(v, 1, "Service", "2099-06-01", 0);
        // This memo is linked to the check through its third constructor argument. It is dated
        // after the plain memo, so it moves to row 0 once the plain memo is gone.
        long linked = memos().create(new EMemo(0, v, check, "Linked", "", "2099-06-01 10:00", 1, 1, 1, 0, 0));
        MReminder r = new MReminder(app);
        r.create(new EReminder(0, plain, "2099-05-01 09:30", 0));
        r.create(new EReminder(0, linked, "2099-06-01 09:30", 0));
        MemoActivity a = start(MemoActivity.class, null);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.ItemsRV);
        assertTrue(swipeRightPutsRowBack(rv, 0));
        swipeLeft(rv, 0);
        answer(true);
        assertNull(memos().getById(plain));
        assertTrue(r.getByMemoId(plain).isEmpty());
        // Deleting an unlinked memo asks only once.
        assertNull(dialog());
        swipeLeft(rv, 0);
        answer(true);
        // Deleting a linked memo asks a second time whether to remove its check. Yes removes the
        // memo, its reminders and the check.
        assertEquals(app.getString(R.string.title_remove_check_select), title());
        answer(true);
        assertNull(memos().getById(linked));
        assertTrue(r.getByMemoId(linked).isEmpty());
        assertNull(new MCheck(app).getById(check));
    }

    @Test
    public void filterFindsByWordAndByDate() {
        long v = vehicle("Car");
        memos().create(new EMemo(0, v, 0, "Oil change", "at the garage", "2099-05-02 10:30", 1, 0, 0, 0, 0));
        memo(v, "Tyres", "2099-06-01 08:00", 0);
        MemoActivity a = start(MemoActivity.class, null);
        // The word filter matches the description ("garage" appears only there) as well as the
        // start of a title ("tyr").
        filter(a, "garage", "");
        assertEquals(1, rows(a));
        assertEquals("OIL CHANGE", cell(a, 0, R.id.TitleTV));
        filter(a, "tyr", "");
        assertEquals("TYRES", cell(a, 0, R.id.TitleTV));
        // The date filter takes dd-MM-yyyy and matches the memo on that day whatever its hour.
        filter(a, "", "02-05-2099");
        assertEquals(1, rows(a));
        assertEquals("OIL CHANGE", cell(a, 0, R.id.TitleTV));
        // A word that nothing matches is followed by a reset; both rows return and the no-results
        // message is hidden.
        filter(a, "brakes", "");
        click(a, R.id.FindBT);
        ShadowDialog.getLatestDialog().findViewById(R.id.FilterResetBT).performClick();
        idle();
        assertEquals(2, rows(a));
        assertEquals(View.GONE, a.findViewById(R.id.NoResultsTV).getVisibility());
    }

    private static void filter(Activity a, String text, String date) {
        click(a, R.id.FindBT);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.FilterTextET)).setText(text);
        ((TextView) d.findViewById(R.id.FilterDateET)).setText(date);
        // The fields are set directly, so no picker is involved. An empty string leaves that
        // criterion unused.
        d.findViewById(R.id.FilterFindBT).performClick();
        idle();
    }
}
