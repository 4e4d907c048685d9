/*
 * Covers parts shared across screens: the side drawer and its links, the header back button, the
 * vehicle switcher, logout, the yes/no prompts on the check list, the filter popup with its date
 * picker and the notification popup. It also checks how two list adapters keep per-row state when
 * a holder is reused. Popups shown as DialogFragments are reached through pop, which looks them up
 * by the "dialog" tag.
 */
package com.cb.check_my_car;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cb.check_my_car.entity.ECheckAttachment;
import com.cb.check_my_car.entity.ECustomerAttachment;
import com.cb.check_my_car.entity.ENotification;
import com.cb.check_my_car.list.LPopupFilterMarkers;
import com.cb.check_my_car.model.MAccount;
import com.cb.check_my_car.model.MCheck;
import com.cb.check_my_car.model.MCheckAttachment;
import com.cb.check_my_car.model.MCustomerAttachment;
import com.cb.check_my_car.model.MNotification;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import static org.junit.Assert.*;

public class PartsTest extends AppTestBase {

    @Test
    public void menuOpensDrawerAndRowsOpenScreens() {
        account(0);
        vehicle("Car");
        MainActivity a = start(MainActivity.class, null);
        click(a, R.id.HeaderMenuBT);
        DrawerLayout drawer = a.findViewById(R.id.DrawerLayout);
        // The drawer opens with an animation. Drawing a frame lets it keep settling, and idleFor
        // moves the clock on 16 ms, about one frame. The loop therefore waits at most 40 frames
        // (640 ms) for the drawer to report open.
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 40 && !drawer.isDrawerOpen(GravityCompat.END); i++) {
            a.getWindow().getDecorView().draw(new Canvas(b));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        // rows and screens are parallel arrays: clicking rows[i] must start screens[i].
        int[] rows = {R.id.MenuHomeTV, R.id.MenuMemosTV, R.id.MenuFindTV, R.id.MenuCustomersTV,
                R.id.MenuNotificationsTV, R.id.MenuSettingsTV, R.id.MenuTutorialTV};
        Class<?>[] screens = {MainActivity.class, MemoActivity.class, FindActivity.class, CustomersActivity.class,
                NotificationActivity.class, SettingsActivity.class, TutorialActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(a, rows[i]);
            assertEquals(screens[i].getName(), nextClass(a));
        }
        // The category row opens the category list and passes its number as the CATEGORY extra.
        click(a, R.id.MenuCategory3TV);
        Intent i = next(a);
        assertEquals(CategoriesActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(3, i.getIntExtra("CATEGORY", 0));
    }

    @Test
    public void backButtonOnlyWhereCanGoBack() {
        account(0);
        vehicle("Car");
        // The home screen has no back button; on the customers screen the button finishes the
        // activity.
        assertEquals(View.GONE, start(MainActivity.class, null).findViewById(R.id.HeaderBackBT).getVisibility());
        CustomersActivity a = start(CustomersActivity.class, null);
        click(a, R.id.HeaderBackBT);
        assertTrue(a.isFinishing());
    }

    @Test
    public void drawerFollowsVehicleChange() {
        account(0);
        vehicle("Second");
        // The vehicle created last is the one the drawer shows at first.
        vehicle("First");
        CustomersActivity a = start(CustomersActivity.class, null);
        assertEquals("First", text(a, R.id.MenuCustomerTV));
        click(a, R.id.CangeBT);
        // The switcher popup lists the vehicles. Picking row 0 makes "Second" current, and the
        // drawer label follows without the screen restarting.
        RecyclerView rv = pop(a, R.id.ItemsRV);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals("Second", text(a, R.id.MenuCustomerTV));
    }

    @Test
    public void logoutLeadsToLoginForm() {
        account(1);
        vehicle("Car");
        MainActivity a = start(MainActivity.class, null);
        click(a, R.id.MenuLogoutTV);
        Intent i = next(a);
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        // Logout clears the task and turns off remembered login. Because of this, the login screen
        // then stays put instead of forwarding.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(0, new MAccount(app).getItem().getRemindLogin());
        LoginActivity login = start(LoginActivity.class, null);
        assertNull(next(login));
        assertNotNull(login.findViewById(R.id.EmailET));
    }

    @Test
    public void promptAnswers() throws Exception {
        account(0);
        long v = vehicle("Car");
        check(v, 1, "oil", "2024-05-01", 10);
        CategoriesActivity a = start(CategoriesActivity.class, new Intent().putExtra("CATEGORY", 1));
        RecyclerView rv = a.findViewById(R.id.ItemsRV);
        RecyclerView.Adapter before = rv.getAdapter();
        swipeLeft(rv, 0);
        // Declining the delete installs a new adapter instance, so the swiped row is drawn again.
        answer(false);
        assertNotSame(before, rv.getAdapter());
        assertEquals(1, rv.getAdapter().getItemCount());
        swipeLeft(rv, 0);
        answer(true);
        // Confirming removes the check from storage, and the now empty list shows its no-results
        // message.
        assertEquals(0, new MCheck(app).getItems(v).size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.NoResultsTV).getVisibility());
        click(a, R.id.PdfBT);
        // Declining the PDF prompt closes it and starts nothing.
        answer(false);
        assertNull(dialog());
        assertNull(next(a));
    }

    @Test
    public void filterByWordAndByDate() {
        account(0);
        long v = vehicle("Car");
        check(v, 2, "oil change", "2024-05-01", 10);
        check(v, 2, "tyres", "2024-06-10", 20);
        CategoriesActivity a = start(CategoriesActivity.class, new Intent().putExtra("CATEGORY", 2));
        RecyclerView rv = a.findViewById(R.id.ItemsRV);
        click(a, R.id.FindBT);
        ((TextView) pop(a, R.id.FilterTextET)).setText("OIL");
        pop(a, R.id.FilterFindBT).performClick();
        idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        click(a, R.id.FindBT);
        pop(a, R.id.FilterDateET).performClick();
        idle();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so (2024, 5, 10) is 10 June 2024. It is shown as
        // 10-06-2024 and matches only the tyres check.
        d.updateDate(2024, 5, 10);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("10-06-2024", ((TextView) pop(a, R.id.FilterDateET)).getText().toString());
        pop(a, R.id.FilterFindBT).performClick();
        idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        click(a, R.id.FindBT);
        pop(a, R.id.FilterResetBT).performClick();
        idle();
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.NoResultsTV).getVisibility());
    }

    @Test
    public void notificationRowShowsPopup() {
        account(0);
        vehicle("Car");
        new MNotification(app).create(new ENotification(0, "Oil", "Change the oil"));
        NotificationActivity a = start(NotificationActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.NoteRV);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals("Oil", ((TextView) pop(a, R.id.NotificationTitleTV)).getText().toString());
        assertEquals("Change the oil", ((TextView) pop(a, R.id.NotificationTextTV)).getText().toString());
    }

    @Test
    public void filterChecklistRebindKeepsFlagsAndTapTogglesOwnRow() {
        boolean[] flags = {true, false, false, true};
        LPopupFilterMarkers adapter = new LPopupFilterMarkers(app, null, new String[]{"a", "b", "c", "d"}, flags,
                app.getResources().obtainTypedArray(R.array.subcategories_images));
        LPopupFilterMarkers.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        // Binding one holder at positions in mixed order must not change any flag.
        for (int p : new int[]{0, 1, 2, 3, 1, 0, 3, 2}) adapter.onBindViewHolder(holder, p);
        assertArrayEquals(new boolean[]{true, false, false, true}, flags);
        // The holder was last bound at position 2, so tapping its name toggles only flag 2, from
        // false to true.
        holder.nameTV.performClick();
        assertArrayEquals(new boolean[]{true, false, true, true}, adapter.getFilters());
    }

    @Test
    public void attachmentRowsBoundAgainShowTheirOwnTick() {
        account(1);
        long v = vehicle("Car");
        long c = check(v, 1, "Oil", "2024-05-02", 0);
        // Each path is attached to both the vehicle and the check, giving two rows on each form.
        for (String p : new String[]{"/a.pdf", "/b.pdf"}) {
            new MCustomerAttachment(app).create(new ECustomerAttachment(0, v, p, 2));
            new MCheckAttachment(app).create(new ECheckAttachment(0, c, p, 2));
        }
        grant();
        // The check form gets TAB 1 in its intent, while the vehicle form is switched to its
        // attachments with ViewFlipperBT2 below.
        Activity[] forms = {start(CustomerCreateActivity.class, new Intent().putExtra("CUSTOMER_ID", v)),
                start(CheckCreateActivity.class, new Intent().putExtra("CHECK_ID", c).putExtra("CATEGORY", 1).putExtra("TAB", 1))};
        click(forms[0], R.id.ViewFlipperBT2);
        for (Activity f : forms) {
            RecyclerView rv = f.findViewById(R.id.AttachmentsRV);
            RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(0);
            CheckBox tick = row.itemView.findViewById(R.id.DeleteCB);
            tick.performClick();
            // The ticked row's holder is used for the other row, then for its own again.
            rv.getAdapter().bindViewHolder(row, 1);
            // Row 1 was never ticked, so the reused box must show unticked. The tick follows the
            // adapter position, not the view.
            assertFalse(tick.isChecked());
            rv.getAdapter().bindViewHolder(row, 0);
            assertTrue(tick.isChecked());
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T pop(AppCompatActivity a, int id) {
        return (T) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(id);
    }
}
