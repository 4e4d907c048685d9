/*
 * Creates a customer, or shows and edits one when a nonzero CUSTOMER_ID extra loads it, on two
 * tabs of a view flipper: the form and an attachments grid. Attachments come from the camera or a
 * multi-select gallery pick; for a saved customer each is written to the database at once, while
 * for a new one they wait in eCustomerAttachments and are stored under the new id when the form is
 * saved. Storage and camera permissions are requested on demand. When no customer exists yet, back
 * and the drawer are locked so the user must save one, and a save always clears the task and opens
 * the tutorial or the main screen.
 */
package com.cb.check_my_car;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.cb.check_my_car.entity.EAccount;
import com.cb.check_my_car.entity.ECustomer;
import com.cb.check_my_car.entity.ECustomerAttachment;
import com.cb.check_my_car.list.LCustomerAttachment;
import com.cb.check_my_car.model.MAccount;
import com.cb.check_my_car.model.MCustomer;
import com.cb.check_my_car.model.MCustomerAttachment;
import com.cb.check_my_car.part.HeaderBar;
import com.cb.check_my_car.part.NavigationDrawer;
import com.cb.check_my_car.popup.PPhoto;
import com.cb.check_my_car.utils.CloseSoftKeyboard;
import com.cb.check_my_car.utils.Data;
import com.cb.check_my_car.utils.EditableViews;
import com.cb.check_my_car.utils.Images;
import com.cb.check_my_car.utils.Preferences;
import com.cb.check_my_car.utils.RegExp;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.Calendar;

public class CustomerCreateActivity extends AppCompatActivity {
    /**
     * Shared-preferences key where a newly created customer's id is stored.
     */
    public final static String SELECTED_CUSTOMER_ID = "SELECTED_CUSTOMER_ID";
    /**
     * Request code for the gallery pick; onActivityResult treats request code 1 as the camera
     * result.
     */
    private final static int SELECT_PICTURE = 2;
    /**
     * Intent extra key; a missing or zero value means a new customer.
     */
    public final static String CUSTOMER_ID = "CUSTOMER_ID";
    private static final int MY_PERMISSIONS_EXTERNAL_STORAGE = 1;
    private static final int MY_PERMISSIONS_CAMERA = 2;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private TextView viewFlipperBT1;
    private TextView viewFlipperBT2;
    private ViewFlipper viewFlipperVF;
    private EditText nameET;
    private EditText birthDateET;
    private EditText kmET;
    private EditText kmLiterET;
    private EditText kmYearET;
    private FloatingActionButton editBT;
    private FloatingActionButton saveBT;
    private FloatingActionButton addAttachmentBT;
    private FloatingActionButton deleteBT;
    private MAccount mAccount;
    private MCustomer mCustomer;
    private MCustomerAttachment mCustomerAttachment;
    private EAccount eAccount;
    private ECustomer eCustomer;
    /**
     * Zero until the customer exists in the database; it decides whether attachment changes are
     * written at once or held in memory.
     */
    private long customerId;
    private DatePickerDialog dateDialog;
    private Calendar myCalendar = Calendar.getInstance();
    /**
     * Set to false by checkCustomers when no customer exists, which disables back.
     */
    private boolean canGoBack = true;
    /**
     * Starts empty so a new customer can collect attachments before it has an id.
     */
    private ArrayList<ECustomerAttachment> eCustomerAttachments= new ArrayList<>();
    /**
     * Deletion flags, one per attachment at the same index, rebuilt by setAttachmentsLists.
     */
    private boolean[] items_delete;
    private RecyclerView attachmentsRV;
    private LCustomerAttachment adapter;
    /**
     * Path of the picture being taken, set by takePicture and read when the camera result arrives.
     */
    private String attachment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_create);
        // A camera result may reach an activity made again: the picture's path comes back with it.
        if (savedInstanceState != null) attachment = savedInstanceState.getString("ATTACHMENT");
        setElements();
        setColors();
        // getExtra must precede setDefaultElements and setAttachmentsLists, which read eCustomer
        // and customerId, and checkCustomers must precede setParts so HeaderBar gets the final
        // canGoBack.
        getExtra();
        getAccount();
        checkCustomers();
        setParts();
        setDefaultElements();
        setAttachmentsLists();
        // Opens on the form tab.
        firstViewFlipper(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ATTACHMENT", attachment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Camera result: the picture is saved from the stored path, which is also used as the
        // attachment's file name.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                saveAttachment(null, attachment, 1);
            }
        } else if (requestCode == SELECT_PICTURE) {
            if (resultCode == RESULT_OK){
                // A successful pick can still arrive without an intent, in which case nothing is
                // saved.
                if (null != intent) {
                    ArrayList<Uri> totals_uri = new ArrayList<>();
                    // A single pick arrives in getData.
                    Uri selectedImageUri = intent.getData();

                    if (selectedImageUri != null){
                        totals_uri.add(selectedImageUri);
                        saveAttachment(selectedImageUri, Images.getFileName(this, selectedImageUri), 2);
                    }

                    // Multiple selection: skip the uri already handled above
                    if (intent.getClipData() != null) {
                        ClipData mClipData = intent.getClipData();
                        for (int i = 0; i < mClipData.getItemCount(); i++) {
                            ClipData.Item item = mClipData.getItemAt(i);

                            // A multiple pick can repeat the uri already taken from getData, so
                            // only uris not yet in totals_uri are saved.
                            if (!totals_uri.contains(item.getUri())){
                                selectedImageUri = item.getUri();
                                totals_uri.add(selectedImageUri);
                                saveAttachment(selectedImageUri, Images.getFileName(this, selectedImageUri), 2);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_EXTERNAL_STORAGE: {
                // Both storage results must be granted; openGallery uses the same code, so a grant
                // there rebuilds the list but does not reopen the picker.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    setAttachmentsLists();
                }
                return;
            }
            case MY_PERMISSIONS_CAMERA: {
                // A camera grant retries the picture at once.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePicture();
                }
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With no customers yet, back does nothing until one is saved.
        if (canGoBack) {
            if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.closeDrawer(GravityCompat.END);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        // Every touch is passed with the focused view to CloseSoftKeyboard before normal dispatch.
        CloseSoftKeyboard.checkCloseSoftKeyboard(this, v, ev);
        return super.dispatchTouchEvent( ev );
    }

    View.OnTouchListener listenerDatePicker = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // The dialog is built lazily from myCalendar, which starts at today, and reused while
            // it exists, so repeated touches do not stack a second dialog.
            if (dateDialog == null){
                dateDialog = new DatePickerDialog(
                        CustomerCreateActivity.this,
                        dayChangeListener,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)
                );
            }

            if (!dateDialog.isShowing()){
                dateDialog.show();
            }
            // Consuming the touch keeps the field from handling it as ordinary text input.
            return true;
        }
    };

    DatePickerDialog.OnDateSetListener dayChangeListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months are zero-based; the chosen date is kept in myCalendar so the next
            // dialog opens on it.
            Data.setCalendarDate(myCalendar, dayOfMonth, monthOfYear, year);
            birthDateET.setText(Data.updateLabelDay(dayOfMonth, monthOfYear, year));
            // Dropping the dialog forces the next touch to build a new one starting at the date
            // just chosen.
            dateDialog = null;
        }
    };

    private void setElements(){
        drawerLayout = findViewById(R.id.DrawerLayout);
        navigationView = findViewById(R.id.LeftMenu);
        viewFlipperVF = findViewById(R.id.ViewFlipperVF);
        viewFlipperBT1 = findViewById(R.id.ViewFlipperBT1);
        viewFlipperBT2 = findViewById(R.id.ViewFlipperBT2);
        nameET = findViewById(R.id.NameET);
        birthDateET = findViewById(R.id.BirthDateET);
        kmET = findViewById(R.id.KmET);
        kmLiterET = findViewById(R.id.KmLiterET);
        kmYearET = findViewById(R.id.KmYearET);
        editBT = findViewById(R.id.EditBT);
        saveBT = findViewById(R.id.SaveBT);
        attachmentsRV = findViewById(R.id.AttachmentsRV);
        addAttachmentBT = findViewById(R.id.AddAttachmentBT);
        deleteBT = findViewById(R.id.DeleteAttachmentsBT);
        // Set here for new customers; setMode removes it in view mode and restores it in edit
        // mode.
        birthDateET.setOnTouchListener(listenerDatePicker);

        mAccount = new MAccount(this);
        mCustomer = new MCustomer(this);
        mCustomerAttachment = new MCustomerAttachment(this);
    }

    private void setColors(){
        // These are resource ids, passed to the setters that take ids rather than color values.
        int color = R.color.button_1;
        int colorPressed = R.color.button_1_pressed;
        FloatingActionMenu floatingMenu = findViewById(R.id.FloatingActionMenu);
        floatingMenu.setMenuButtonColorNormalResId(color);
        floatingMenu.setMenuButtonColorPressedResId(colorPressed);
        floatingMenu.setMenuButtonColorRippleResId(colorPressed);

        FloatingActionMenu floatingMenu1 = findViewById(R.id.FloatingActionMenu1);
        floatingMenu1.setMenuButtonColorNormalResId(color);
        floatingMenu1.setMenuButtonColorPressedResId(colorPressed);
        floatingMenu1.setMenuButtonColorRippleResId(colorPressed);

        saveBT.setColorNormalResId(color);
        saveBT.setColorPressedResId(colorPressed);
        saveBT.setButtonSize(FloatingActionButton.SIZE_MINI);

        editBT.setColorNormalResId(color);
        editBT.setColorPressedResId(colorPressed);
        editBT.setButtonSize(FloatingActionButton.SIZE_MINI);

        addAttachmentBT.setColorNormalResId(color);
        addAttachmentBT.setColorPressedResId(colorPressed);
        addAttachmentBT.setButtonSize(FloatingActionButton.SIZE_MINI);

        deleteBT.setColorNormalResId(color);
        deleteBT.setColorPressedResId(colorPressed);
        deleteBT.setButtonSize(FloatingActionButton.SIZE_MINI);
    }

    /**
     * true makes the five fields editable, enables the date picker and shows save instead of edit;
     * false does the reverse.
     */
    private void setMode (boolean edit){
        EditableViews.setEditableEditText(nameET, edit);
        EditableViews.setEditableEditText(birthDateET, edit);
        EditableViews.setEditableEditText(kmET, edit);
        EditableViews.setEditableEditText(kmLiterET, edit);
        EditableViews.setEditableEditText(kmYearET, edit);
        birthDateET.setOnTouchListener(edit ? listenerDatePicker : null);

        editBT.setVisibility(edit ? View.GONE : View.VISIBLE);
        saveBT.setVisibility(!edit ? View.GONE : View.VISIBLE);
    }

    private void getAccount(){
        eAccount = mAccount.getItem();
    }

    private void getExtra(){
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getLong returns 0 when the key is absent, which keeps the screen in creation mode.
            customerId = extras.getLong(CUSTOMER_ID);
            if (customerId != 0){
                eCustomer = mCustomer.getById(customerId);
            }
        }
    }

    private void setParts(){
        new HeaderBar(drawerLayout, findViewById(android.R.id.content), this, this,
                getLayoutInflater(), getString(R.string.customers), canGoBack, R.color.blue);
        new NavigationDrawer(navigationView.getHeaderView(0), this, this, getLayoutInflater(),
                mAccount, mCustomer, eAccount, 0);
    }

    private void checkCustomers(){
        ArrayList<ECustomer> customers = mCustomer.getItems();
        // With no customers yet the user must create one before leaving
        if (customers.size() == 0){
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            canGoBack = false;
        }
    }

    private void setAttachmentsLists(){
        // Either storage permission missing triggers a request for both.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_EXTERNAL_STORAGE);
        } else {
            // A new customer's list lives only in memory and is kept as is; a saved customer's
            // list is reloaded from the database each time.
            if (customerId != 0){
                eCustomerAttachments = mCustomerAttachment.getFromIdElement(customerId);
            }

            // A fresh all-false array sized to the current list.
            items_delete = new boolean[eCustomerAttachments.size()];
            adapter = new LCustomerAttachment(this, this, eCustomerAttachments, items_delete);
            attachmentsRV.setAdapter(adapter);

            RecyclerView.LayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            attachmentsRV.setLayoutManager(gridLayoutManager);
        }
    }

    public void takePicture(){
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_CAMERA);
        } else {
            // The returned path is kept so the camera result can save the picture.
            attachment = Images.takePicture(this, this);
        }
    }

    public void openGallery(){
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_EXTERNAL_STORAGE);
        } else {
            // Any file type may be picked, several at once; results come back through getData or
            // getClipData.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setType("*/*");
            startActivityForResult(intent, SELECT_PICTURE);
        }
    }

    private void setDefaultElements(){
        if(eCustomer != null){
            nameET.setText(eCustomer.getName());
            // Dates are stored as yyyy-MM-dd and shown as dd-MM-yyyy; save converts them back.
            birthDateET.setText(Data.toStringDate(eCustomer.getBirthDate(), "yyyy-MM-dd", "dd-MM-yyyy"));
            // Zero or negative values show as empty fields, and save turns empty fields back into
            // 0.
            kmET.setText((eCustomer.getKm() > 0) ? String.valueOf(eCustomer.getKm()) : "");
            kmLiterET.setText((eCustomer.getKm_liter() > 0) ? String.valueOf(eCustomer.getKm_liter()) : "");
            kmYearET.setText((eCustomer.getKm_year() > 0) ? String.valueOf(eCustomer.getKm_year()) : "");
            setMode(false);
        }else{
            setMode(true);
        }
    }

    public void edit(View v){
        setMode(true);
    }

    public void save(View v){
        boolean error = false;
        String name = nameET.getText().toString();
        String birthDate = birthDateET.getText().toString();
        String km = kmET.getText().toString();
        String kmLiter = kmLiterET.getText().toString();
        String kmYear = kmYearET.getText().toString();

        if (name.equals("")){
            error = true;
            nameET.setError(getString(R.string.error_name));
        }else{
            nameET.setError(null);
        }

        // An empty date or one rejected by RegExp.controllaData blocks the save.
        if (birthDate.equals("") || !RegExp.controllaData(birthDate)){
            error = true;
            birthDateET.setError(getString(R.string.error_data_1));
        }else{
            birthDateET.setError(null);
        }

        if (!error){
            // The id is 0 here; on update the existing id is passed separately to
            // mCustomer.update. Empty numeric fields become 0, so km "" and kmYear "12000" store 0
            // and 12000.
            ECustomer item = new ECustomer(
                    0,
                    name,
                    Data.toStringDate(birthDate, "dd-MM-yyyy", "yyyy-MM-dd"),
                    km.equals("") ? 0 : Integer.valueOf(km),
                    kmLiter.equals("") ? 0 : Integer.valueOf(kmLiter),
                    kmYear.equals("") ? 0 : Integer.valueOf(kmYear));
            if (eCustomer != null){
                mCustomer.update(eCustomer.getId(), item);
                Toast.makeText(this, R.string.item_updated, Toast.LENGTH_SHORT).show();
            }else{
                // The id returned by create is used for the pending attachments and the
                // selected-customer preference.
                long customerId = mCustomer.create(item);
                // Attachments added before the customer existed are stored now
                for (ECustomerAttachment eCustomerAttachment :
                        eCustomerAttachments) {
                    eCustomerAttachment.setCustomerId(customerId);
                    mCustomerAttachment.create(eCustomerAttachment);
                }
                // The new customer becomes the selected one.
                Preferences.setLongSharedPreferences(this, SELECTED_CUSTOMER_ID, customerId);
                Toast.makeText(this, R.string.item_created, Toast.LENGTH_SHORT).show();
            }
            openMainActivity();
        }
    }

    private void openMainActivity(){
        ArrayList<ECustomer> items = mCustomer.getItems();

        // SHOW_PREFERENCES defaults to 1, so the tutorial is shown unless the preference was set
        // to another value.
        long showTutorial = Preferences.getLongSharedPreferences(this, "SHOW_PREFERENCES", 1);
        if(items.size() > 0 && showTutorial == 1){
            Intent i= new Intent(this, TutorialActivity.class);
            // Clearing the task means back cannot return to this form.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } else{
            Intent i= new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
    }

    public void displayDeleteButton (boolean display){
        deleteBT.setVisibility(display ? View.VISIBLE : View.GONE);
        // The adapter is refreshed so its items can redraw for the new mode.
        adapter.notifyDataSetChanged();
    }

    public void deleteAttachments (View v){
        // Entries are removed from a copy so that indexes into eCustomerAttachments stay aligned
        // with items_delete during the loop.
        ArrayList<ECustomerAttachment>items_copy = new ArrayList<>(eCustomerAttachments);
        for (int i = 0; i < items_delete.length; i++) {
            if (items_delete[i]){
                if (customerId != 0){
                    // Only a saved customer has database rows to delete.
                    mCustomerAttachment.delete(eCustomerAttachments.get(i).getId());
                }
                items_copy.remove(eCustomerAttachments.get(i));
            }
        }

        eCustomerAttachments = items_copy;
        items_delete = new boolean[eCustomerAttachments.size()];
        setAttachmentsLists();
        // The button is hidden once the marked entries are gone.
        deleteBT.setVisibility(View.GONE);
    }

    /**
     * type 1 is a camera picture, saved from the stored path with the values 800 and 800; any
     * other type copies the picked uri under the given file name.
     */
    public void saveAttachment(Uri uri, String filename, int type){
        boolean ret;
        if (type == 1){
            ret = Images.saveImage(this, attachment, filename, 800, 800);
        }else{
            ret = Images.saveFile(this, uri, filename);
        }

        if (ret){
            ECustomerAttachment attachment = new ECustomerAttachment(0, customerId, ((Images.checkImageFile(filename)) ? "file://" : "") + filename, type);
            eCustomerAttachments.add(attachment);
            // A saved customer's attachment is written at once; a new customer's waits for save.
            if (customerId != 0){
                mCustomerAttachment.create(attachment);
            }
            // The grid is rebuilt so the new attachment appears and the flags grow to match.
            setAttachmentsLists();
        }
    }

    /**
     * Shows the form tab and styles its tab button as selected.
     */
    public void firstViewFlipper (View v) {
        viewFlipperVF.setDisplayedChild(0);
        viewFlipperBT1.setBackgroundResource(R.color.tab);
        viewFlipperBT1.setTextColor(getResources().getColor(R.color.white));
        viewFlipperBT2.setBackgroundResource(R.color.tab_1);
        viewFlipperBT2.setTextColor(getResources().getColor(R.color.full_opacity));
    }

    /**
     * Shows the attachments tab and styles the second tab button as selected.
     */
    public void secondViewFlipper (View v) {
        viewFlipperVF.setDisplayedChild(1);
        viewFlipperBT1.setBackgroundResource(R.color.tab_1);
        viewFlipperBT1.setTextColor(getResources().getColor(R.color.full_opacity));
        viewFlipperBT2.setBackgroundResource(R.color.tab);
        viewFlipperBT2.setTextColor(getResources().getColor(R.color.white));
    }

    public void openPopupAttachment(View v){
        FragmentManager fm = getSupportFragmentManager();
        PPhoto.newInstance(this, this).show(fm, "dialog");
    }
}
