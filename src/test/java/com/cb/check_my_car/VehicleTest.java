/*
 * Tests the vehicle screens: the create and edit form, the vehicle list, the change popup and the
 * attachments on both the form and a separate attachments screen. The helpers read RecyclerView
 * rows and adapter counts, and create attachment rows straight through MCustomerAttachment.
 * Swipe-deleting a vehicle is checked to remove every check, check attachment, memo and reminder
 * it owns, and no other vehicle's data. The attachment tests cover a camera result delivered to a
 * recreated activity, a copied PDF, deletion by long press and ticking, sharing, opening the
 * gallery, and creation mode, where the list lives in SingletonParametersBridge.
 */
package com.cb.check_my_car;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cb.check_my_car.entity.ECheckAttachment;
import com.cb.check_my_car.entity.ECustomer;
import com.cb.check_my_car.entity.ECustomerAttachment;
import com.cb.check_my_car.entity.EReminder;
import com.cb.check_my_car.model.MCheck;
import com.cb.check_my_car.model.MCheckAttachment;
import com.cb.check_my_car.model.MCustomer;
import com.cb.check_my_car.model.MCustomerAttachment;
import com.cb.check_my_car.model.MMemo;
import com.cb.check_my_car.model.MReminder;
import com.cb.check_my_car.utils.Preferences;
import com.cb.check_my_car.utils.SingletonParametersBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class VehicleTest extends AppTestBase {

    private static View row(Activity a, int rv, int position) {
        // Throws a NullPointerException if that adapter position has no bound view holder, so only
        // rows that are laid out can be used.
        return ((RecyclerView) a.findViewById(rv)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(Activity a, int rv) {
        return ((RecyclerView) a.findViewById(rv)).getAdapter().getItemCount();
    }

    private CustomerCreateActivity form(long id) {
        // Permissions are granted before the form starts, and the ViewFlipperBT2 click brings up
        // the attachments page that the attachment tests use; id 0 opens an empty form.
        grant();
        CustomerCreateActivity a = start(CustomerCreateActivity.class, new Intent().putExtra("CUSTOMER_ID", id));
        click(a, R.id.ViewFlipperBT2);
        return a;
    }

    private long attach(long v, String path) {
        return new MCustomerAttachment(app).create(new ECustomerAttachment(0, v, path, path.startsWith("file") ? 1 : 2));
    }

    /** Long-presses the first row, ticks `tick` and presses delete. */
    private static void deleteTicked(Activity a, int tick) {
        // A long press on row 0 enters selection mode: the delete button must not be GONE and row
        // 1's checkbox must be visible, so the list needs at least two bound rows.
        row(a, R.id.AttachmentsRV, 0).performLongClick();
        idle();
        assertNotEquals(View.GONE, a.findViewById(R.id.DeleteAttachmentsBT).getVisibility());
        assertEquals(View.VISIBLE, row(a, R.id.AttachmentsRV, 1).findViewById(R.id.DeleteCB).getVisibility());
        row(a, R.id.AttachmentsRV, tick).findViewById(R.id.DeleteCB).performClick();
        click(a, R.id.DeleteAttachmentsBT);
    }

    private static String extDir() {
        // Tests build expected attachment paths from this absolute directory.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Test
    public void firstVehicleFormCannotBeLeft() {
        account(1);
        grant();
        CustomerCreateActivity a = start(CustomerCreateActivity.class, null);
        // Right after account(1), with no vehicle saved, back is ignored and the end drawer stays
        // locked closed.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, ((DrawerLayout) a.findViewById(R.id.DrawerLayout)).getDrawerLockMode(GravityCompat.END));
    }

    @Test
    public void emptyNameOrBadDateShowsItsError() {
        account(1);
        CustomerCreateActivity a = form(0);
        // Slashes are rejected because the form expects dd-MM-yyyy; with the name left empty, both
        // fields get their own error and nothing is stored.
        type(a, R.id.BirthDateET, "15/03/2019");
        click(a, R.id.SaveBT);
        assertEquals(app.getString(R.string.error_name), ((EditText) a.findViewById(R.id.NameET)).getError().toString());
        assertEquals(app.getString(R.string.error_data_1), ((EditText) a.findViewById(R.id.BirthDateET)).getError().toString());
        assertTrue(new MCustomer(app).getItems().isEmpty());
    }

    @Test
    public void savingStoresSelectsAndOpensTutorial() {
        account(1);
        CustomerCreateActivity a = form(0);
        type(a, R.id.NameET, "Panda");
        type(a, R.id.BirthDateET, "15-03-2019");
        type(a, R.id.KmET, "1200");
        click(a, R.id.SaveBT);
        ECustomer c = new MCustomer(app).getItems().get(0);
        assertEquals("Panda", c.getName());
        // "15-03-2019" is stored as "2019-03-15", and the km text is parsed to 1200.
        assertEquals("2019-03-15", c.getBirthDate());
        assertEquals(1200, c.getKm());
        // Saving also makes the new vehicle the selected one, then opens the tutorial.
        assertEquals(c.getId(), Preferences.getLongSharedPreferences(app, "SELECTED_CUSTOMER_ID", 0));
        assertEquals(TutorialActivity.class.getName(), nextClass(a));
    }

    @Test
    public void listMarksTheSelectedVehicle() {
        account(1);
        vehicle("Panda");
        vehicle("Golf");
        CustomersActivity a = start(CustomersActivity.class, null);
        assertEquals(2, count(a, R.id.ItemsRV));
        // The list shows names upper-cased: "Panda" appears as "PANDA".
        assertEquals("PANDA", ((TextView) row(a, R.id.ItemsRV, 0).findViewById(R.id.TitleTV)).getText().toString());
        // The two rows differ by background class, ColorDrawable for one and LayerDrawable for the
        // other, which is how the marking is asserted.
        assertTrue(row(a, R.id.ItemsRV, 0).getBackground() instanceof ColorDrawable);
        assertTrue(row(a, R.id.ItemsRV, 1).getBackground() instanceof LayerDrawable);
    }

    @Test
    public void tapOpensReadOnlyFormThenEditSaves() {
        account(1);
        long v = vehicle("Panda");
        CustomersActivity list = start(CustomersActivity.class, null);
        row(list, R.id.ItemsRV, 0).performClick();
        grant();
        // The intent fired by the row tap is used to start the form, so its extras are the ones
        // the list sends.
        CustomerCreateActivity a = start(CustomerCreateActivity.class, next(list));
        assertEquals("Panda", text(a, R.id.NameET));
        assertFalse(a.findViewById(R.id.NameET).isEnabled());
        click(a, R.id.EditBT);
        assertTrue(a.findViewById(R.id.NameET).isEnabled());
        type(a, R.id.NameET, "Golf");
        click(a, R.id.SaveBT);
        assertEquals("Golf", new MCustomer(app).getById(v).getName());
        // Still one vehicle, so saving in edit mode updates the existing row instead of inserting
        // a new one.
        assertEquals(1, new MCustomer(app).getItems().size());
    }

    @Test
    public void changePopupSelectsAnotherVehicle() {
        account(1);
        long first = vehicle("Panda");
        vehicle("Golf");
        CustomersActivity a = start(CustomersActivity.class, null);
        click(a, R.id.CangeBT);
        // The popup lists vehicles in its own RecyclerView, and position 0 there is "Panda", the
        // first one created.
        Dialog d = ShadowDialog.getLatestDialog();
        ((RecyclerView) d.findViewById(R.id.ItemsRV)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals(first, Preferences.getLongSharedPreferences(app, "SELECTED_CUSTOMER_ID", 0));
        // The menu shows the name as stored, not upper-cased as in the list.
        assertEquals("Panda", text(a, R.id.MenuCustomerTV));
    }

    @Test
    public void swipeRightKeepsVehicleAndSwipeLeftDeletesItWithEverythingItOwns() throws Exception {
        account(1);
        long v = vehicle("Panda");
        attach(v, "/a.pdf");
        // The setup gives v one of each thing it owns (attachment, check with attachment, memo
        // with reminder), and gives the second vehicle a check that must survive.
        long c = check(v, 1, "Oil", "2020-01-01", 10);
        new MCheckAttachment(app).create(new ECheckAttachment(0, c, "/b.pdf", 2));
        MReminder mr = new MReminder(app);
        mr.create(new EReminder(0, memo(v, "Tyres", "2020-01-01 10:00", 0), "2020-01-01 09:00", 0));
        long other = vehicle("Golf");
        check(other, 1, "Wash", "2020-01-01", 5);
        CustomersActivity a = start(CustomersActivity.class, null);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.ItemsRV);
        // A right swipe is expected to put the row back, not delete it.
        assertTrue(swipeRightPutsRowBack(rv, 0));
        swipeLeft(rv, 0);
        // A left swipe only asks first; confirming the dialog deletes the vehicle.
        answer(true);
        assertEquals(other, new MCustomer(app).getItems().get(0).getId());
        assertEquals(1, new MCustomer(app).getItems().size());
        assertTrue(new MCustomerAttachment(app).getItems().isEmpty());
        assertTrue(new MCheck(app).getFromIdElement(v).isEmpty());
        assertEquals(1, new MCheck(app).getFromIdElement(other).size());
        // Only v's check had an attachment, so an empty table shows it went with its check.
        assertTrue(new MCheckAttachment(app).getItems().isEmpty());
        assertTrue(new MMemo(app, mr).getFromIdElement(v).isEmpty());
        assertTrue(mr.getItems().isEmpty());
        // Deleting the last vehicle shows error_no_customer and opens the create form.
        swipeLeft(rv, 0);
        answer(true);
        assertEquals(app.getString(R.string.error_no_customer), toast());
        assertEquals(CustomerCreateActivity.class.getName(), nextClass(a));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPictureIsScaledAndListedEvenIfTheFormIsMadeAgain() throws Exception {
        account(1);
        long v = vehicle("Panda");
        grant();
        // An ActivityController is kept so recreate() can rebuild the activity the way a
        // configuration change does.
        ActivityController<CustomerCreateActivity> made = Robolectric.buildActivity(CustomerCreateActivity.class,
                new Intent(app, CustomerCreateActivity.class).putExtra("CUSTOMER_ID", v)).setup();
        CustomerCreateActivity a = made.get();
        click(a, R.id.ViewFlipperBT2);
        click(a, R.id.AddAttachmentBT);
        ShadowDialog.getLatestDialog().findViewById(R.id.PhotoTV).performClick();
        idle();
        // The camera intent is taken from the first instance, and its result is then delivered to
        // the recreated one.
        Intent camera = next(a);
        // The screen turns while the camera app is open.
        a = made.recreate().get();
        click(a, R.id.ViewFlipperBT2);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Removes the provider's "/external_files/" segment so the test writes the JPEG at the
        // file under external storage that the output Uri names.
        try (OutputStream os = new FileOutputStream(new File(extDir(), out.getPath().replaceFirst("/external_files/", "")))) {
            // Native graphics mode lets this encode a real 1600×1200 JPEG and later decode the
            // stored size.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        ECustomerAttachment at = new MCustomerAttachment(app).getFromIdElement(v).get(0);
        assertEquals(1, at.getType());
        assertTrue(at.getPath().startsWith("file://"));
        byte[] jpg = Files.readAllBytes(new File(at.getPath().substring(7)).toPath());
        Bitmap b = BitmapFactory.decodeByteArray(jpg, 0, jpg.length);
        // 1600×1200 comes back as 800×600, so this input is halved on both sides.
        assertEquals(800, b.getWidth());
        assertEquals(600, b.getHeight());
        // Picture rows show no name.
        assertEquals("", ((TextView) row(a, R.id.AttachmentsRV, 0).findViewById(R.id.NameTV)).getText().toString());
    }

    @Test
    public void pickedPdfIsCopiedAndListed() throws Exception {
        account(1);
        long v = vehicle("Panda");
        File pdf = new File(app.getCacheDir(), "manual.pdf");
        // The bytes only need to survive the copy, so a short header string is enough.
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        CustomerCreateActivity a = form(v);
        click(a, R.id.AddAttachmentBT);
        ShadowDialog.getLatestDialog().findViewById(R.id.GalleryTV).performClick();
        idle();
        Intent pick = next(a);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        idle();
        String path = new MCustomerAttachment(app).getFromIdElement(v).get(0).getPath();
        assertEquals(new File(extDir(), app.getString(R.string.app_name) + "/manual.pdf").getAbsolutePath(), path);
        assertEquals("%PDF-1.4", new String(Files.readAllBytes(new File(path).toPath())));
        View r = row(a, R.id.AttachmentsRV, 0);
        assertEquals("manual.pdf", ((TextView) r.findViewById(R.id.NameTV)).getText().toString());
        // A PDF row shows its file name and the ico_pdf icon.
        assertEquals(R.drawable.ico_pdf, shadowOf(((ImageView) r.findViewById(R.id.ImageIV)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void longPressDeletesTheTickedOnly() {
        account(1);
        long v = vehicle("Panda");
        long keep = attach(v, "/a.pdf");
        attach(v, "/b.pdf");
        CustomerCreateActivity a = form(v);
        // Checkboxes stay hidden until a long press enters selection mode.
        assertEquals(View.GONE, row(a, R.id.AttachmentsRV, 0).findViewById(R.id.DeleteCB).getVisibility());
        // Ticking row 1 ("/b.pdf") deletes only that attachment; "/a.pdf" keeps its id, and the
        // list shrinks to one row.
        deleteTicked(a, 1);
        assertEquals(keep, new MCustomerAttachment(app).getFromIdElement(v).get(0).getId());
        assertEquals(1, new MCustomerAttachment(app).getFromIdElement(v).size());
        assertEquals(1, count(a, R.id.AttachmentsRV));
    }

    @Test
    public void shareStartsASendChooserWithContentUri() {
        account(1);
        long v = vehicle("Panda");
        attach(v, "file://" + extDir() + "/p.jpg");
        CustomerCreateActivity a = form(v);
        row(a, R.id.AttachmentsRV, 0).findViewById(R.id.ShareIV).performClick();
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void tapOnPictureOpensGalleryAtIt() {
        account(1);
        long v = vehicle("Panda");
        attach(v, "/a.pdf");
        attach(v, "file://" + extDir() + "/p.jpg");
        CustomerCreateActivity a = form(v);
        row(a, R.id.AttachmentsRV, 1).performClick();
        Intent i = next(a);
        assertEquals(GalleryActivity.class.getName(), i.getComponent().getClassName());
        // The gallery's position is the tapped row index, 1, and its "immagini" array has this
        // picture's path at that index.
        assertEquals(1, i.getIntExtra("position", -1));
        assertEquals("file://" + extDir() + "/p.jpg", i.getStringArrayExtra("immagini")[1]);
    }

    @Test
    public void attachmentsScreenListsAndDeletesTicked() {
        account(1);
        long v = vehicle("Panda");
        attach(v, "/a.pdf");
        long gone = attach(v, "/b.pdf");
        attach(vehicle("Golf"), "/c.pdf");
        grant();
        // The id goes in as an int extra, and only v's two attachments are listed, not Golf's.
        Activity a = start(CustomerAttachmentsActivity.class, new Intent().putExtra("ID_CUSTOMER", (int) v));
        assertEquals(2, count(a, R.id.AttachmentsRV));
        deleteTicked(a, 1);
        // Of the three attachments in the table, "/b.pdf" is removed, leaving v's "/a.pdf" and
        // Golf's "/c.pdf".
        assertEquals(2, new MCustomerAttachment(app).getItems().size());
        for (ECustomerAttachment at : new MCustomerAttachment(app).getItems()) assertNotEquals(gone, at.getId());
        assertEquals(1, count(a, R.id.AttachmentsRV));
    }

    @Test
    public void attachmentsScreenInCreationModeUsesTheBridge() {
        account(1);
        ECustomerAttachment first = new ECustomerAttachment(0, 0, "/a.pdf", 2);
        SingletonParametersBridge.getInstance().addParameter(CustomerAttachmentsActivity.ATTACHMENTS,
                new ArrayList<>(Arrays.asList(first, new ECustomerAttachment(0, 0, "/b.pdf", 2))));
        grant();
        // In creation mode the screen reads its list from the bridge under ATTACHMENTS, not from
        // the database.
        Activity a = start(CustomerAttachmentsActivity.class, new Intent().putExtra("IS_CREATION", true));
        assertEquals(2, count(a, R.id.AttachmentsRV));
        deleteTicked(a, 1);
        // Deleting the ticked second entry removes it from the list held by the bridge, leaving
        // only first.
        assertEquals(Arrays.asList(first), SingletonParametersBridge.getInstance().getParameter(CustomerAttachmentsActivity.ATTACHMENTS));
        assertEquals(1, count(a, R.id.AttachmentsRV));
    }
}
