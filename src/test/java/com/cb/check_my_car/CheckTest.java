/*
 * Robolectric tests of a vehicle's checks. They cover the per-category list, the create and edit
 * form, swipe actions, the filter popup on the list and on the all-category search screen, the
 * paid PDF print, the attachment gallery, and a camera attachment kept across a rebuilt form. Rows
 * are read from ItemsRV through the rv, row, cell and rows helpers, and filter() fills whichever
 * popup opened last.
 */
package com.cb.check_my_car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cb.check_my_car.entity.ECheck;
import com.cb.check_my_car.entity.ECheckAttachment;
import com.cb.check_my_car.model.MCheck;
import com.cb.check_my_car.model.MCheckAttachment;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CheckTest extends AppTestBase {

    @Before
    public void signedUp() {
        account(0);
    }

    private CategoriesActivity list(int category) {
        // The CATEGORY extra chooses which category's checks the list shows.
        return start(CategoriesActivity.class, new Intent().putExtra("CATEGORY", category));
    }

    private static RecyclerView rv(Activity a, int id) {
        return (RecyclerView) a.findViewById(id);
    }

    private static View row(Activity a, int pos, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // suits only rows on screen.
        return rv(a, R.id.ItemsRV).findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private static String cell(Activity a, int pos, int id) {
        return ((TextView) row(a, pos, id)).getText().toString();
    }

    private static int rows(Activity a) {
        return rv(a, R.id.ItemsRV).getAdapter().getItemCount();
    }

    /**
     * Idles first so the popup opened by the last click is the latest dialog. The date is
     * dd-MM-yyyy, and as the tests below show, an empty field adds no condition.
     */
    private static void filter(String text, String date) {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.FilterTextET)).setText(text);
        ((TextView) d.findViewById(R.id.FilterDateET)).setText(date);
        d.findViewById(R.id.FilterFindBT).performClick();
        idle();
    }

    private long attach(long check, String path) {
        return new MCheckAttachment(app).create(new ECheckAttachment(0, check, path, 1));
    }

    private long noted(long v, int category, String title, String date, String note) {
        // Like check(), but with a note and price 0, for the text filters.
        return new MCheck(app).create(new ECheck(0, v, title, date, 0, "", 0, note, category));
    }

    @Test
    public void listShowsVehicleChecksOfCategoryByDateWithClipOrEmptyText() {
        check(vehicle("Other"), 1, "Brakes", "2024-01-01", 0);
        long v = vehicle("Car");
        check(v, 1, "Oil", "2024-05-02", 50);
        attach(check(v, 1, "Filter", "2024-03-01", 0), "file:///sdcard/a.jpg");
        check(v, 2, "Tyres", "2024-01-01", 0);
        CategoriesActivity a = list(1);
        assertEquals(2, rows(a));
        assertEquals("FILTER", cell(a, 0, R.id.TitleTV));
        assertEquals("01-03-2024", cell(a, 0, R.id.DataTV));
        assertEquals(View.VISIBLE, row(a, 0, R.id.AttachmentIV).getVisibility());
        assertEquals("OIL - 50.0", cell(a, 1, R.id.TitleTV));
        assertEquals(View.GONE, row(a, 1, R.id.AttachmentIV).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.NoResultsTV).getVisibility());
        // Category 3 has no checks, so its list shows the empty text.
        assertEquals(View.VISIBLE, list(3).findViewById(R.id.NoResultsTV).getVisibility());
    }

    @Test
    public void addFillAndSaveStoresCheckAndListsIt() {
        long v = vehicle("Car");
        grant();
        CategoriesActivity a = list(2);
        click(a, R.id.AddElementBT);
        Intent i = next(a);
        assertEquals(2, i.getIntExtra("CATEGORY", 0));
        CheckCreateActivity c = start(CheckCreateActivity.class, i);
        type(c, R.id.TitleET, "Winter tyres");
        type(c, R.id.DataET, "15-11-2024");
        type(c, R.id.KilometresET, "42000");
        type(c, R.id.PlaceET, "Garage");
        type(c, R.id.PriceET, "320.5");
        type(c, R.id.NoteET, "four");
        click(c, R.id.SaveBT);
        assertTrue(c.isFinishing());
        assertEquals(app.getString(R.string.item_created), toast());
        ECheck e = new MCheck(app).getFromIdElement(v).get(0);
        assertEquals("2024-11-15 42000 Garage 320.5 four 2",
                e.getData() + " " + e.getKilometres() + " " + e.getPlace() + " " + e.getPrice() + " " + e.getText() + " " + e.getCategory());
        assertEquals("WINTER TYRES - 320.5", cell(list(2), 0, R.id.TitleTV));
    }

    @Test
    public void tapOpensCheckReadOnlyAndClipOpensAttachmentsTab() {
        long v = vehicle("Car");
        grant();
        long id = new MCheck(app).create(new ECheck(0, v, "Oil", "2024-05-02", 1200, "Garage", 50, "synthetic", 1));
        attach(id, "file:///sdcard/a.jpg");
        CategoriesActivity a = list(1);
        row(a, 0, R.id.ItemLL).performClick();
        Intent i = next(a);
        assertEquals(id, i.getLongExtra("CHECK_ID", 0));
        CheckCreateActivity c = start(CheckCreateActivity.class, i);
        assertEquals(0, ((ViewFlipper) c.findViewById(R.id.ViewFlipperVF)).getDisplayedChild());
        assertEquals("Oil 02-05-2024 1200 Garage 50.0 synthetic", text(c, R.id.TitleET) + " " + text(c, R.id.DataET) + " "
                + text(c, R.id.KilometresET) + " " + text(c, R.id.PlaceET) + " " + text(c, R.id.PriceET) + " " + text(c, R.id.NoteET));
        assertFalse(c.findViewById(R.id.TitleET).isEnabled());
        assertEquals(View.GONE, c.findViewById(R.id.SaveBT).getVisibility());
        click(c, R.id.EditBT);
        type(c, R.id.PriceET, "55");
        click(c, R.id.SaveBT);
        // A zero delta means 55 must be stored exactly.
        assertEquals(55, new MCheck(app).getById(id).getPrice(), 0);
        row(a, 0, R.id.AttachmentIV).performClick();
        c = start(CheckCreateActivity.class, next(a));
        assertEquals(1, ((ViewFlipper) c.findViewById(R.id.ViewFlipperVF)).getDisplayedChild());
        assertEquals(1, rv(c, R.id.AttachmentsRV).getAdapter().getItemCount());
    }

    @Test
    public void swipeRightKeepsCheckAndSwipeLeftAfterOkDeletesItWithAttachments() throws Exception {
        long id = check(vehicle("Car"), 1, "Oil", "2024-05-02", 0);
        attach(id, "file:///sdcard/a.jpg");
        CategoriesActivity a = list(1);
        assertTrue(swipeRightPutsRowBack(rv(a, R.id.ItemsRV), 0));
        swipeLeft(rv(a, R.id.ItemsRV), 0);
        answer(false);
        assertNotNull(new MCheck(app).getById(id));
        swipeLeft(rv(a, R.id.ItemsRV), 0);
        answer(true);
        assertNull(new MCheck(app).getById(id));
        assertTrue(new MCheckAttachment(app).getFromIdElement(id).isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.NoResultsTV).getVisibility());
    }

    @Test
    public void filterFindsByWordOfTitleOrNoteAndByDate() {
        long v = vehicle("Car");
        noted(v, 1, "Oil", "2024-05-02", "synthetic");
        noted(v, 1, "Filter", "2024-03-01", "");
        noted(v, 2, "Filter", "2024-03-01", "");
        CategoriesActivity a = list(1);
        click(a, R.id.FindBT);
        filter("synth", "");
        assertEquals(1, rows(a));
        assertEquals("OIL", cell(a, 0, R.id.TitleTV));
        click(a, R.id.FindBT);
        filter("filt", "");
        assertEquals(1, rows(a));
        assertEquals("FILTER", cell(a, 0, R.id.TitleTV));
        click(a, R.id.FindBT);
        filter("", "02-05-2024");
        assertEquals(1, rows(a));
        assertEquals("OIL", cell(a, 0, R.id.TitleTV));
        click(a, R.id.FindBT);
        filter("oil", "01-03-2024");
        assertEquals(View.VISIBLE, a.findViewById(R.id.NoResultsTV).getVisibility());
    }

    @Test
    public void findSearchesAllCategoriesAndOpensTheCheck() {
        long v = vehicle("Car");
        noted(v, 1, "Oil", "2024-05-02", "");
        long tax = noted(v, 3, "Tax", "2024-03-01", "oil receipt");
        noted(v, 2, "Tyres", "2024-03-01", "");
        FindActivity f = start(FindActivity.class, null);
        filter("oil", "");
        assertEquals(2, rows(f));
        // Reopens the popup by calling the handler with a null View.
        f.openPopupFind(null);
        filter("", "01-03-2024");
        assertEquals(2, rows(f));
        f.openPopupFind(null);
        filter("oil", "01-03-2024");
        assertEquals(1, rows(f));
        row(f, 0, R.id.ItemLL).performClick();
        Intent i = next(f);
        assertEquals(tax, i.getLongExtra("CHECK_ID", 0));
        assertEquals(3, i.getIntExtra("CATEGORY", 0));
    }

    @Test
    public void findResetBeforeAnySearchShowsNothingToShow() {
        check(vehicle("Car"), 1, "Oil", "2024-05-02", 0);
        FindActivity f = start(FindActivity.class, null);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.FilterResetBT).performClick();
        idle();
        f.resetFilter(null);
        assertEquals(0, rv(f, R.id.ItemsRV).getChildCount());
        assertEquals(View.VISIBLE, f.findViewById(R.id.NoResultsTV).getVisibility());
    }

    @Test
    public void paidPrintWritesCategoryPdfWithNoteOnlyWhenAskedAndOpensIt() throws Exception {
        pro();
        grant();
        long v = vehicle("Car");
        new MCheck(app).create(new ECheck(0, v, "Oil", "2024-05-02", 1200, "Garage", 50, "synthetic", 1));
        CategoriesActivity a = list(1);
        click(a, R.id.PdfBT);
        answer(true);
        File pdf = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/pdf/"
                + app.getResources().getStringArray(R.array.subcategories_array)[0] + ".pdf");
        // Every PDF file starts with the bytes %PDF.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, "US-ASCII"));
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        assertTrue(text, text.contains("Oil") && text.contains("02-05-2024") && text.contains("Garage") && text.contains("synthetic"));
        // After writing the file, the list opens a viewer with ACTION_VIEW and the application/pdf
        // type.
        Intent i = next(a);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("application/pdf", i.getType());
        click(a, R.id.PdfBT);
        answer(false);
        text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        assertTrue(text.contains("Oil") && !text.contains("synthetic"));
    }

    @Test
    public void galleryShowsTappedPictureFirstAndSwipesToNext() {
        grant();
        long id = check(vehicle("Car"), 1, "Oil", "2024-05-02", 0);
        String[] paths = {"file:///sdcard/a.jpg", "file:///sdcard/b.jpg", "file:///sdcard/c.jpg"};
        for (String p : paths) attach(id, p);
        CheckCreateActivity c = start(CheckCreateActivity.class, new Intent().putExtra("CHECK_ID", id).putExtra("CATEGORY", 1).putExtra("TAB", 1));
        rv(c, R.id.AttachmentsRV).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent i = next(c);
        assertArrayEquals(paths, i.getStringArrayExtra("immagini"));
        ViewPager p = (ViewPager) start(GalleryActivity.class, i).findViewById(R.id.pager);
        assertEquals(1, p.getCurrentItem());
        assertEquals(3, p.getAdapter().getCount());
        p.beginFakeDrag();
        p.fakeDragBy(-p.getWidth() * 0.6f);
        p.endFakeDrag();
        assertEquals(2, p.getCurrentItem());
    }

    @Test
    public void formRefusesEmptyTitleAndEmptyOrBadDate() {
        long v = vehicle("Car");
        grant();
        CheckCreateActivity c = start(CheckCreateActivity.class, new Intent().putExtra("CATEGORY", 1));
        click(c, R.id.SaveBT);
        assertEquals(app.getString(R.string.error_name), error(c, R.id.TitleET));
        assertEquals(app.getString(R.string.error_data_1), error(c, R.id.DataET));
        type(c, R.id.TitleET, "Oil");
        type(c, R.id.DataET, "2024-05-02");
        click(c, R.id.SaveBT);
        assertNull(error(c, R.id.TitleET));
        assertEquals(app.getString(R.string.error_data_1), error(c, R.id.DataET));
        assertFalse(c.isFinishing());
        assertTrue(new MCheck(app).getFromIdElement(v).isEmpty());
    }

    @Test
    public void cameraAttachmentOfNewCheckIsStoredWithItOnSaveEvenIfTheFormIsMadeAgain() throws Exception {
        long v = vehicle("Car");
        grant();
        ActivityController<CheckCreateActivity> made = Robolectric.buildActivity(CheckCreateActivity.class,
                new Intent(app, CheckCreateActivity.class).putExtra("CATEGORY", 1)).setup();
        CheckCreateActivity c = made.get();
        // ViewFlipperBT2 shows the attachments page, where AddAttachmentBT offers the photo
        // option.
        click(c, R.id.ViewFlipperBT2);
        click(c, R.id.AddAttachmentBT);
        ShadowDialog.getLatestDialog().findViewById(R.id.PhotoTV).performClick();
        idle();
        Intent cam = next(c);
        // The screen turns while the camera app is open.
        c = made.recreate().get();
        Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the camera's output itself, under app_name in external storage, named
        // after the last segment of the EXTRA_OUTPUT uri.
        File f = new File(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)), out.getLastPathSegment());
        try (FileOutputStream o = new FileOutputStream(f)) {
            // A real 1600x1200 JPEG at quality 90, so the file decodes as an image.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(c).receiveResult(cam, Activity.RESULT_OK, null);
        assertEquals(1, rv(c, R.id.AttachmentsRV).getAdapter().getItemCount());
        type(c, R.id.TitleET, "Oil");
        type(c, R.id.DataET, "02-05-2024");
        click(c, R.id.SaveBT);
        ArrayList<ECheckAttachment> at = new MCheckAttachment(app).getFromIdElement(new MCheck(app).getFromIdElement(v).get(0).getId());
        assertEquals(1, at.size());
        assertEquals("file://" + f.getAbsolutePath(), at.get(0).getPath());
    }

    private static String error(Activity a, int id) {
        // getError is null when the field shows no error.
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }
}
