/*
 * Tests the tutorial screen. It checks that the pager has five pages and that the marked indicator
 * dot moves with the current page, read from pixels drawn into a bitmap. It checks that the "don't
 * show" checkbox writes 0 to the show preference, and that a saved vehicle then leads to the main
 * screen instead of the tutorial. It also checks that the two bottom buttons open the memos and
 * home screens as new tasks.
 */
package com.cb.check_my_car;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.cb.check_my_car.utils.Preferences;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;

public class TutorialTest extends AppTestBase {

    /** Colour at the centre of each dot the indicator draws. */
    private static int[] dots(View v, int n) {
        // The view must already be laid out, since Bitmap.createBitmap throws on a zero width or
        // height.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // Takes r as half the height inside the padding, which assumes the view is exactly one dot
        // tall plus its padding.
        float r = (v.getHeight() - v.getPaddingTop() - v.getPaddingBottom()) / 2f;
        int[] c = new int[n];
        // Dot i has its centre at paddingLeft + r + 4r·i, because dots are 2r wide with 2r gaps;
        // with r = 6 and no padding the samples are at x = 6, 30, 54, 78 and 102, all at y = r.
        for (int i = 0; i < n; i++) c[i] = b.getPixel((int) (v.getPaddingLeft() + r + 4 * r * i), (int) (v.getPaddingTop() + r));
        return c;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fivePagesSwipeAndTheMarkedDotFollows() {
        TutorialActivity a = start(TutorialActivity.class, null);
        ViewPager pager = a.findViewById(R.id.viewPager);
        View indicator = a.findViewById(R.id.pageIndicatorView);
        assertEquals(5, pager.getAdapter().getCount());
        int[] before = dots(indicator, 5);
        // Dot 0 differs from dot 3 while dot 1 matches dot 3, so only the first dot is marked on
        // page 0.
        assertNotEquals(before[0], before[3]);
        assertEquals(before[1], before[3]);
        // Jumps to page 3 without smooth scrolling, then idles so the indicator redraws.
        pager.setCurrentItem(3, false);
        idle();
        int[] after = dots(indicator, 5);
        // The colours swap: dot 3 now has the old marked colour, while dots 0 and 4 share the
        // unmarked one.
        assertEquals(before[0], after[3]);
        assertEquals(before[3], after[0]);
        assertEquals(after[0], after[4]);
    }

    @Test
    public void tickingTheBoxSkipsTheTutorialNextTime() {
        account(1);
        TutorialActivity a = start(TutorialActivity.class, null);
        click(a, R.id.TutorialCB);
        // The default of 1 ensures the 0 was actually written by the click.
        assertEquals(0, Preferences.getLongSharedPreferences(app, TutorialActivity.SHOW_PREFERENCES, 1));
        grant();
        CustomerCreateActivity form = start(CustomerCreateActivity.class, null);
        // The form uses dd-MM-yyyy dates, as in "15-03-2019".
        type(form, R.id.NameET, "Panda");
        type(form, R.id.BirthDateET, "15-03-2019");
        click(form, R.id.SaveBT);
        // After ticking the box, saving a vehicle goes to MainActivity, not TutorialActivity as it
        // does in VehicleTest's save test.
        assertEquals(MainActivity.class.getName(), nextClass(form));
        click(a, R.id.TutorialCB);
        // The second click writes 1, proven by reading with default 0.
        assertEquals(1, Preferences.getLongSharedPreferences(app, TutorialActivity.SHOW_PREFERENCES, 0));
    }

    @Test
    public void buttonsOpenMemosAndHomeAsNewTasks() {
        TutorialActivity a = start(TutorialActivity.class, null);
        // Depends on the layout order: the button row is the fourth child of the checkbox's
        // parent, with the memos button first and the home button second.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) a.findViewById(R.id.TutorialCB).getParent()).getChildAt(3);
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        buttons.getChildAt(0).performClick();
        Intent i = next(a);
        assertEquals(MemoActivity.class.getName(), i.getComponent().getClassName());
        // Masking with both flags checks that both are set, while ignoring any other flags the
        // intent carries.
        assertEquals(flags, i.getFlags() & flags);
        buttons.getChildAt(1).performClick();
        i = next(a);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(flags, i.getFlags() & flags);
    }
}
