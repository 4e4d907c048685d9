/*
 * Base for the Robolectric tests. Before each test it clears static state the app keeps between
 * tests: the DatabaseHelper instance, the ImageLoader setup and the roots cached by FileProvider.
 * It gives one-line seeders for account, vehicle, check and memo rows, plus helpers that start
 * activities, type, click, answer prompts, swipe list rows, and read the next started intent or
 * the latest toast. Helpers that act on the UI run the main looper afterwards, so posted work is
 * done before a test asserts.
 */
package com.cb.check_my_car;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.cb.check_my_car.entity.EAccount;
import com.cb.check_my_car.entity.ECheck;
import com.cb.check_my_car.entity.ECustomer;
import com.cb.check_my_car.entity.EMemo;
import com.cb.check_my_car.model.DatabaseHelper;
import com.cb.check_my_car.model.MAccount;
import com.cb.check_my_car.model.MCheck;
import com.cb.check_my_car.model.MCustomer;
import com.cb.check_my_car.model.MMemo;
import com.cb.check_my_car.model.MReminder;
import com.cb.check_my_car.utils.Preferences;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Shared fixture: a fresh database per test, and a vehicle, a check and a memo in one line each. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The Robolectric application, set again before each test and used as the Context for every
     * model and preference call.
     */
    protected Application app;

    @Before
    public void resetStatics() throws Exception {
        // Clearing DatabaseHelper's static instance makes the next database access build a helper
        // for this test's application, not one left by an earlier test.
        Field f = DatabaseHelper.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        // Destroying the loader lets the app initialise it again for this test.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        // FileProvider keeps the storage roots of the first test that used it.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
    }

    protected long account(int remindLogin) {
        return new MAccount(app).create(new EAccount(0, "me@example.com", "password1", remindLogin));
    }

    /** Stores a vehicle and selects it. */
    protected long vehicle(String name) {
        // A later call selects the later vehicle, as CheckTest relies on when it creates Other and
        // then Car.
        long id = new MCustomer(app).create(new ECustomer(0, name, "2020-01-31", 0, 0, 0));
        Preferences.setLongSharedPreferences(app, "SELECTED_CUSTOMER_ID", id);
        return id;
    }

    protected long check(long vehicle, int category, String title, String date, double price) {
        // Kilometres are 0 and place and note are empty. The date is yyyy-MM-dd, which the list
        // shows as dd-MM-yyyy.
        return new MCheck(app).create(new ECheck(0, vehicle, title, date, 0, "", price, "", category));
    }

    protected long memo(long vehicle, String title, String dateTime, int repeat) {
        return new MMemo(app, new MReminder(app)).create(new EMemo(0, vehicle, 0, title, "", dateTime, 1, 0, 0, 0, repeat));
    }

    protected void pro() {
        // Setting this flag to 1 unlocks the PDF print that CheckTest exercises.
        Preferences.setLongSharedPreferences(app, "com.checkmycars.proversion", 1);
    }

    protected void grant() {
        // Granted up front so screens that check storage or camera permission go on without
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume. A given intent is re-aimed
        // at cls, so intents captured with next() can be replayed.
        T a = Robolectric.buildActivity(cls, intent == null ? new Intent(app, cls) : intent.setClass(app, cls)).setup().get();
        idle();
        return a;
    }

    protected static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent next(Activity a) {
        // getNextStartedActivity consumes the intent it returns, so a second call gives the
        // following intent or null.
        return shadowOf(a).getNextStartedActivity();
    }

    protected static String nextClass(Activity a) {
        Intent i = next(a);
        // Null when nothing was started or the intent is implicit, such as ACTION_VIEW.
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is an AlertDialog that is still showing, so a dismissed
        // prompt counts as no prompt.
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    /** Answers the latest prompt: OK (true) or KO (false). */
    protected static void answer(boolean ok) {
        // Needs a showing prompt. With none, dialog() is null and this throws
        // NullPointerException.
        dialog().getButton(ok ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /** Swipes row `position` of a list to the left, as the list's ItemTouchHelper reports it. */
    protected static void swipeLeft(RecyclerView rv, int position) throws Exception {
        swipe(rv, position, ItemTouchHelper.LEFT);
    }

    private static void swipe(RecyclerView rv, int position, int direction) throws Exception {
        // The swipe calls the helper's callback onSwiped directly and skips touch handling.
        Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
        f.setAccessible(true);
        // Assumes the list's ItemTouchHelper is its last item decoration.
        ItemTouchHelper helper = (ItemTouchHelper) rv.getItemDecorationAt(rv.getItemDecorationCount() - 1);
        ((ItemTouchHelper.Callback) f.get(helper)).onSwiped(rv.findViewHolderForAdapterPosition(position), direction);
        idle();
    }

    /** Swipes row `position` to the right: true if the list was told to draw that row again and no prompt opened. */
    protected static boolean swipeRightPutsRowBack(RecyclerView rv, final int position) throws Exception {
        final boolean[] redrawn = {false};
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                // Set when a change range covers the row: start 0 with count 1 covers position 0,
                // and start 1 does not.
                redrawn[0] |= start <= position && position < start + count;
            }
        });
        swipe(rv, position, ItemTouchHelper.RIGHT);
        return redrawn[0] && dialog() == null;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * setText writes the text directly, with no key events and no idle.
     */
    protected static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        idle();
    }
}
