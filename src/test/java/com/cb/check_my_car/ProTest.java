/*
 * Tests that three features stay locked until the app is in pro mode: adding a second vehicle,
 * printing a PDF and choosing a memo repeat. Pressing each locked control shows a dialog with a
 * feature-specific title and the shared pro message. Accepting that dialog closes it but leaves
 * the pro preference at 0, so the feature stays locked. After pro(), a newly started screen lets
 * the same control act with no dialog.
 */
package com.cb.check_my_car;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.cb.check_my_car.model.MMemo;
import com.cb.check_my_car.model.MReminder;
import com.cb.check_my_car.utils.Preferences;

import org.junit.Before;
import org.junit.Test;

import java.io.File;

import static org.junit.Assert.*;

public class ProTest extends AppTestBase {

    @Before
    public void signedUp() {
        // Runs before every test in this class, so each one starts from the same account(0) state.
        account(0);
    }

    private void prompt(int title, int message) {
        // Reads the title from the alertTitle view and the text from android's message view of the
        // current dialog, so the prompt must use the standard alert layout ids.
        assertEquals(app.getString(title), ((TextView) dialog().findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(app.getString(message), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** The pro popup's "buy" goes to the billing stand-in, which answers unpaid. */
    private void buyUnpaid(int title) {
        // Accepting must close the dialog without unlocking anything: the pro preference, read
        // with default 0, still has to be 0.
        prompt(title, R.string.message_pro_feature);
        answer(true);
        assertNull(dialog());
        assertEquals(0, Preferences.getLongSharedPreferences(app, "com.checkmycars.proversion", 0));
    }

    @Test
    public void secondVehicleIsProFeature() {
        // One vehicle already exists before the list opens, so the add button asks for a second
        // one.
        vehicle("Car");
        CustomersActivity a = start(CustomersActivity.class, null);
        click(a, R.id.AddElementBT);
        buyUnpaid(R.string.title_pro_feature_add_vehicle);
        // After the refused purchase no screen is launched.
        assertNull(next(a));
        // Pressing add again shows the prompt again, so a refusal is not remembered.
        click(a, R.id.AddElementBT);
        buyUnpaid(R.string.title_pro_feature_add_vehicle);
        pro();
        // A new instance of the list is started after pro(), so the unlocked path runs on a screen
        // created with pro already set.
        a = start(CustomersActivity.class, null);
        click(a, R.id.AddElementBT);
        assertNull(dialog());
        assertEquals(CustomerCreateActivity.class.getName(), nextClass(a));
    }

    @Test
    public void printPdfIsProFeature() {
        grant();
        check(vehicle("Car"), 1, "Oil", "2024-05-02", 0);
        // The CATEGORY extra is 1, the same value passed to check() above, so the screen has an
        // entry to print.
        CategoriesActivity a = start(CategoriesActivity.class, new Intent().putExtra("CATEGORY", 1));
        click(a, R.id.PdfBT);
        buyUnpaid(R.string.title_pro_feature_print_pdf);
        click(a, R.id.PdfBT);
        buyUnpaid(R.string.title_pro_feature_print_pdf);
        assertNull(next(a));
        // The refused attempts must not have created the pdf folder named after app_name under
        // external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/pdf").exists());
        pro();
        a = start(CategoriesActivity.class, new Intent().putExtra("CATEGORY", 1));
        click(a, R.id.PdfBT);
        // In pro mode the PDF button opens the print-note confirmation instead of the pro prompt.
        prompt(R.string.title_print_note_pdf, R.string.message_print_note_pdf);
    }

    @Test
    public void memoRepeatIsProFeature() {
        long v = vehicle("Car");
        MemoCreateActivity m = start(MemoCreateActivity.class, null);
        Spinner repeat = (Spinner) m.findViewById(R.id.RepeatSP);
        repeat.setSelection(2);
        // Lets the spinner's selection listener run before the prompt is checked.
        idle();
        buyUnpaid(R.string.title_pro_feature_repeat_memo);
        // Refusing pro puts the repeat spinner back to position 0, and the notification field
        // stays visible.
        assertEquals(0, repeat.getSelectedItemPosition());
        assertEquals(View.VISIBLE, m.findViewById(R.id.NotificationET).getVisibility());
        type(m, R.id.TitleET, "Service");
        type(m, R.id.DateET, "02-05-2099");
        type(m, R.id.HourET, "10:30");
        ((Spinner) m.findViewById(R.id.CategorySP)).setSelection(1);
        click(m, R.id.SaveBT);
        // The memo saved after the refusal is stored with repeat 0, not the refused value 2.
        assertEquals(0, new MMemo(app, new MReminder(app)).getFromIdElement(v).get(0).getRepeat());
        pro();
        m = start(MemoCreateActivity.class, null);
        repeat = (Spinner) m.findViewById(R.id.RepeatSP);
        repeat.setSelection(2);
        idle();
        assertNull(dialog());
        assertEquals(2, repeat.getSelectedItemPosition());
        // With pro, position 2 is kept and the notification field is hidden, so a non-zero repeat
        // hides it.
        assertEquals(View.GONE, m.findViewById(R.id.NotificationET).getVisibility());
    }
}
