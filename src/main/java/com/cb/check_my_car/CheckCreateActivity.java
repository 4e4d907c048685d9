/*
 * Shows, creates and edits one check of the selected vehicle, with a form tab and an attachments
 * tab switched by a ViewFlipper. onCreate reads the intent extras, loads the stored check when its
 * id is not 0, tints the buttons with the category colour and fills the form, read-only for a
 * stored check and editable for a new one. Attachments come from the camera or a content picker
 * through onActivityResult into saveAttachment. For a stored check they are written at once; for a
 * new one they wait in eCheckAttachments until save() creates the check. Storage and camera
 * permissions are asked first, and a grant comes back through onRequestPermissionsResult.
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
import com.cb.check_my_car.entity.ECheck;
import com.cb.check_my_car.entity.ECheckAttachment;
import com.cb.check_my_car.list.LCheckAttachment;
import com.cb.check_my_car.model.MAccount;
import com.cb.check_my_car.model.MCheck;
import com.cb.check_my_car.model.MCheckAttachment;
import com.cb.check_my_car.model.MCustomer;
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

/**
 * Form and attachments of one check, built as CustomerCreateActivity.
 */
public class CheckCreateActivity extends AppCompatActivity {
    /**
     * Intent extra keys read by getExtra; MainActivity.openCreateCheck sends the category under
     * the same literal "CATEGORY".
     */
    public final static String CHECK_ID = "CHECK_ID";
    public final static String CATEGORY = "CATEGORY";
    public final static String TAB = "TAB";
    /**
     * Request code of the content picker started by openGallery and matched in onActivityResult.
     */
    private final static int SELECT_PICTURE = 2;
    /**
     * Permission request codes; MY_PERMISSIONS_CAMERA shares the value 2 with SELECT_PICTURE, but
     * permission results arrive through onRequestPermissionsResult, a different callback, so they
     * never clash.
     */
    private static final int MY_PERMISSIONS_EXTERNAL_STORAGE = 1;
    private static final int MY_PERMISSIONS_CAMERA = 2;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private TextView viewFlipperBT1;
    private TextView viewFlipperBT2;
    private ViewFlipper viewFlipperVF;
    private EditText titleET;
    private EditText dataET;
    private EditText kilometresET;
    private EditText placeET;
    private EditText priceET;
    private EditText noteET;
    private FloatingActionButton editBT;
    private FloatingActionButton saveBT;
    private FloatingActionButton addAttachmentBT;
    private FloatingActionButton deleteBT;
    private MAccount mAccount;
    private MCustomer mCustomer;
    private MCheck mCheck;
    private MCheckAttachment mCheckAttachment;
    private EAccount eAccount;
    private ECheck eCheck;
    /**
     * 0 for a new check. saveAttachment and deleteAttachments test it to decide whether rows go to
     * the database at once; save() does not change it, since it finishes the activity.
     */
    private long checkId;
    /**
     * Read as 1-based: setParts takes the subcategory name at index category - 1.
     */
    private int category;
    /**
     * 1 opens the attachments tab, any other value the form.
     */
    private int tab;
    /**
     * Built lazily on the first touch and cleared once a date is set, so the next dialog opens on
     * the new date.
     */
    private DatePickerDialog dateDialog;
    /**
     * Starts at the current date, seeds the picker and is moved only by onDateSet; a stored
     * check's date is not loaded into it.
     */
    private Calendar myCalendar = Calendar.getInstance();
    // A new check's attachments are kept here until save() gives them its id.
    private ArrayList<ECheckAttachment> eCheckAttachments = new ArrayList<>();
    /**
     * One flag per entry of eCheckAttachments, in the same order, handed to the list adapter;
     * deleteAttachments reads the flags by index.
     */
    private boolean[] items_delete;
    private RecyclerView attachmentsRV;
    private LCheckAttachment adapter;
    /**
     * The value Images.takePicture returned, passed later to saveAttachment as both source and
     * file name; onSaveInstanceState keeps it across recreation.
     */
    private String attachment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_create);
        // A camera result may reach an activity made again: the picture's path comes back with it.
        if (savedInstanceState != null) attachment = savedInstanceState.getString("ATTACHMENT");
        // setElements must run first because every later step uses its views and models; getExtra
        // must come before setColors, setParts and setDefaultElements, which read category and
        // eCheck.
        setElements();
        getExtra();
        setColors();
        getAccount();
        setParts();
        setDefaultElements();
        setAttachmentsLists();
        if (tab == 1) {
            secondViewFlipper(null);
        } else {
            firstViewFlipper(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ATTACHMENT", attachment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 is handled as the camera's result: the picture named by attachment is
        // saved as type 1.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                saveAttachment(null, attachment, 1);
            }
        } else if (requestCode == SELECT_PICTURE) {
            if (resultCode == RESULT_OK && intent != null) {
                // A single pick may come in both getData and getClipData: each uri is saved once.
                ArrayList<Uri> totals_uri = new ArrayList<>();
                Uri selectedImageUri = intent.getData();

                if (selectedImageUri != null) {
                    totals_uri.add(selectedImageUri);
                    saveAttachment(selectedImageUri, Images.getFileName(this, selectedImageUri), 2);
                }

                // With EXTRA_ALLOW_MULTIPLE the chosen items come in the clip data. For example,
                // if A and B are picked and getData also returns A, A is saved once from getData
                // and B once from the loop.
                if (intent.getClipData() != null) {
                    ClipData mClipData = intent.getClipData();
                    for (int i = 0; i < mClipData.getItemCount(); i++) {
                        selectedImageUri = mClipData.getItemAt(i).getUri();
                        if (!totals_uri.contains(selectedImageUri)) {
                            totals_uri.add(selectedImageUri);
                            saveAttachment(selectedImageUri, Images.getFileName(this, selectedImageUri), 2);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Both storage permissions are asked together, so both results must be granted; a
            // grant only rebuilds the attachment list.
            case MY_PERMISSIONS_EXTERNAL_STORAGE: {
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    setAttachmentsLists();
                }
                return;
            }
            // On a grant takePicture runs again and now passes its permission check; a denial does
            // nothing.
            case MY_PERMISSIONS_CAMERA: {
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
        // The drawer opens from the END side; back closes it before it leaves the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // CloseSoftKeyboard sees each touch with the focused view first; the event still goes on
        // to normal dispatch.
        View v = getCurrentFocus();
        CloseSoftKeyboard.checkCloseSoftKeyboard(this, v, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * setMode installs this on dataET only in edit mode.
     */
    View.OnTouchListener listenerDatePicker = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (dateDialog == null) {
                dateDialog = new DatePickerDialog(
                        CheckCreateActivity.this,
                        dayChangeListener,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)
                );
            }

            // One tap delivers several touch events to this listener, and the check stops a second
            // show of the same dialog.
            if (!dateDialog.isShowing()) {
                dateDialog.show();
            }
            // Consumed, so the field takes no focus and shows no keyboard.
            return true;
        }
    };

    /**
     * The picker's month is 0-based and is handed unchanged to Data for both the calendar and the
     * label.
     */
    DatePickerDialog.OnDateSetListener dayChangeListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Data.setCalendarDate(myCalendar, dayOfMonth, monthOfYear, year);
            dataET.setText(Data.updateLabelDay(dayOfMonth, monthOfYear, year));
            // Dropping the dialog makes the next touch build a new one seeded with myCalendar's
            // new date.
            dateDialog = null;
        }
    };

    private void setElements() {
        drawerLayout = findViewById(R.id.DrawerLayout);
        navigationView = findViewById(R.id.LeftMenu);
        viewFlipperVF = findViewById(R.id.ViewFlipperVF);
        viewFlipperBT1 = findViewById(R.id.ViewFlipperBT1);
        viewFlipperBT2 = findViewById(R.id.ViewFlipperBT2);
        titleET = findViewById(R.id.TitleET);
        dataET = findViewById(R.id.DataET);
        kilometresET = findViewById(R.id.KilometresET);
        placeET = findViewById(R.id.PlaceET);
        priceET = findViewById(R.id.PriceET);
        noteET = findViewById(R.id.NoteET);
        editBT = findViewById(R.id.EditBT);
        saveBT = findViewById(R.id.SaveBT);
        attachmentsRV = findViewById(R.id.AttachmentsRV);
        addAttachmentBT = findViewById(R.id.AddAttachmentBT);
        deleteBT = findViewById(R.id.DeleteAttachmentsBT);

        mAccount = new MAccount(this);
        mCustomer = new MCustomer(this);
        mCheck = new MCheck(this);
        mCheckAttachment = new MCheckAttachment(this);
    }

    private void setColors() {
        // The category's colour, as CategoriesActivity.setColors.
        int color = ECheck.getColorValue(category);
        // The pressed and ripple colours use one shared resource, whatever the category.
        int colorPressed = R.color.button_1_pressed;

        for (int id : new int[]{R.id.FloatingActionMenu, R.id.FloatingActionMenu1}) {
            FloatingActionMenu floatingMenu = findViewById(id);
            floatingMenu.setMenuButtonColorNormalResId(color);
            floatingMenu.setMenuButtonColorPressedResId(colorPressed);
            floatingMenu.setMenuButtonColorRippleResId(colorPressed);
        }

        for (FloatingActionButton bt : new FloatingActionButton[]{editBT, saveBT, addAttachmentBT, deleteBT}) {
            bt.setColorNormalResId(color);
            bt.setColorPressedResId(colorPressed);
            // All four action buttons take the category colour and mini size.
            bt.setButtonSize(FloatingActionButton.SIZE_MINI);
        }
    }

    /**
     * true makes all six fields editable, hooks the date picker to dataET and shows save instead
     * of edit; false reverses this and unhooks the picker.
     */
    private void setMode(boolean edit) {
        for (EditText et : new EditText[]{titleET, dataET, kilometresET, placeET, priceET, noteET}) {
            EditableViews.setEditableEditText(et, edit);
        }
        dataET.setOnTouchListener(edit ? listenerDatePicker : null);

        editBT.setVisibility(edit ? View.GONE : View.VISIBLE);
        saveBT.setVisibility(!edit ? View.GONE : View.VISIBLE);
    }

    private void getAccount() {
        eAccount = mAccount.getItem();
    }

    private void getExtra() {
        Bundle extras = getIntent().getExtras();
        // With no extras everything keeps its default of 0: a new check, category 0 and the form
        // tab.
        if (extras != null) {
            checkId = extras.getLong(CHECK_ID);
            category = extras.getInt(CATEGORY);
            tab = extras.getInt(TAB);
            // An id of 0 means a new check, and eCheck then stays null.
            if (checkId != 0) {
                eCheck = mCheck.getById(checkId);
            }
        }
    }

    private void setParts() {
        // category - 1 maps the 1-based category onto subcategories_array; for example, category 1
        // shows the first name.
        new HeaderBar(drawerLayout, findViewById(android.R.id.content), this, this, getLayoutInflater(),
                getResources().getStringArray(R.array.subcategories_array)[category - 1], true, ECheck.getColorValue(category));
        new NavigationDrawer(navigationView.getHeaderView(0), this, this, getLayoutInflater(),
                mAccount, mCustomer, eAccount, category);
    }

    private void setAttachmentsLists() {
        // Without both storage permissions nothing is shown and the permissions are requested;
        // onRequestPermissionsResult calls this method again on a grant.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_EXTERNAL_STORAGE);
        } else {
            // For a stored check the list is reloaded from the database on every call and replaces
            // what eCheckAttachments held; a new check keeps its in-memory list.
            if (checkId != 0) {
                eCheckAttachments = mCheckAttachment.getFromIdElement(checkId);
            }

            // The flags are made fresh at the list's size, so a rebuild clears every selection.
            items_delete = new boolean[eCheckAttachments.size()];
            adapter = new LCheckAttachment(this, this, eCheckAttachments, items_delete);
            attachmentsRV.setAdapter(adapter);
            // Two vertical staggered columns.
            attachmentsRV.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        }
    }

    /**
     * Public, so other classes can start it, and also called again after a camera grant; the
     * returned value is kept in attachment for onActivityResult and the saved state.
     */
    public void takePicture() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_CAMERA);
        } else {
            attachment = Images.takePicture(this, this);
        }
    }

    public void openGallery() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_EXTERNAL_STORAGE);
        } else {
            // ACTION_GET_CONTENT for any MIME type with multiple selection; onActivityResult reads
            // both getData and getClipData.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setType("*/*");
            startActivityForResult(intent, SELECT_PICTURE);
        }
    }

    private void setDefaultElements() {
        if (eCheck != null) {
            titleET.setText(eCheck.getTitle());
            // Stored dates are yyyy-MM-dd and are shown as dd-MM-yyyy; save() converts them back
            // the other way.
            dataET.setText(Data.toStringDate(eCheck.getData(), "yyyy-MM-dd", "dd-MM-yyyy"));
            // 0 is shown as empty, and save() turns empty back into 0.
            kilometresET.setText(eCheck.getKilometres() > 0 ? String.valueOf(eCheck.getKilometres()) : "");
            placeET.setText(eCheck.getPlace());
            priceET.setText(eCheck.getPrice() > 0 ? String.valueOf(eCheck.getPrice()) : "");
            noteET.setText(eCheck.getText());
            setMode(false);
        } else {
            setMode(true);
        }
    }

    public void edit(View v) {
        setMode(true);
    }

    /**
     * A title must be present and the date must pass RegExp.controllaData. Each field's error is
     * set or cleared on every call, so all errors show at once. On success the check is created or
     * updated and the activity finishes.
     */
    public void save(View v) {
        boolean error = false;
        String title = titleET.getText().toString();
        String data = dataET.getText().toString();
        String kilometres = kilometresET.getText().toString();
        String price = priceET.getText().toString();

        if (title.equals("")) {
            error = true;
            titleET.setError(getString(R.string.error_name));
        } else {
            titleET.setError(null);
        }

        if (data.equals("") || !RegExp.controllaData(data)) {
            error = true;
            dataET.setError(getString(R.string.error_data_1));
        } else {
            dataET.setError(null);
        }

        if (!error) {
            // The check belongs to the vehicle id kept in preferences, or 0 when none is stored.
            long customerId = Preferences.getLongSharedPreferences(this, "SELECTED_CUSTOMER_ID", 0);
            // The entity's own id is 0: update takes the stored id separately, and create returns
            // the new one.
            ECheck item = new ECheck(
                    0,
                    customerId,
                    title,
                    Data.toStringDate(data, "dd-MM-yyyy", "yyyy-MM-dd"),
                    kilometres.equals("") ? 0 : Integer.valueOf(kilometres),
                    placeET.getText().toString(),
                    price.equals("") ? 0 : Double.valueOf(price),
                    noteET.getText().toString(),
                    category);
            if (eCheck != null) {
                mCheck.update(eCheck.getId(), item);
                Toast.makeText(this, R.string.item_updated, Toast.LENGTH_SHORT).show();
            } else {
                // This local checkId shadows the field, which stays 0; the attachments get the new
                // id through setCheckId before they are created.
                long checkId = mCheck.create(item);
                // Attachments added before the check existed are stored now
                for (ECheckAttachment eCheckAttachment : eCheckAttachments) {
                    eCheckAttachment.setCheckId(checkId);
                    mCheckAttachment.create(eCheckAttachment);
                }
                Toast.makeText(this, R.string.item_created, Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }

    /**
     * Redraws the list as well as toggling the button, so rows reflect the current items_delete
     * flags.
     */
    public void displayDeleteButton(boolean display) {
        deleteBT.setVisibility(display ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    public void deleteAttachments(View v) {
        // Removals go to a copy so that index i keeps matching both items_delete and
        // eCheckAttachments during the loop. For example, flags {true, false, true} over A, B, C
        // remove A and C and leave B.
        ArrayList<ECheckAttachment> items_copy = new ArrayList<>(eCheckAttachments);
        for (int i = 0; i < items_delete.length; i++) {
            if (items_delete[i]) {
                // Rows exist only for a stored check; a new one only shrinks the list.
                if (checkId != 0) {
                    mCheckAttachment.delete(eCheckAttachments.get(i).getId());
                }
                // ECheckAttachment does not override equals, so this removes that exact object.
                items_copy.remove(eCheckAttachments.get(i));
            }
        }

        eCheckAttachments = items_copy;
        // For a stored check the rebuild reloads from the database, which no longer holds the
        // deleted rows; for a new check it shows the shrunk copy.
        setAttachmentsLists();
        deleteBT.setVisibility(View.GONE);
    }

    /**
     * Type 1 is a camera picture saved through Images.saveImage with 800 and 800; any other type
     * is a picked file copied through Images.saveFile. Nothing is added when the save returns
     * false.
     */
    public void saveAttachment(Uri uri, String filename, int type) {
        boolean ret;
        if (type == 1) {
            ret = Images.saveImage(this, attachment, filename, 800, 800);
        } else {
            ret = Images.saveFile(this, uri, filename);
        }

        if (ret) {
            ECheckAttachment item = new ECheckAttachment(0, checkId, ((Images.checkImageFile(filename)) ? "file://" : "") + filename, type);
            eCheckAttachments.add(item);
            // For a new check the item stays only in memory until save() stores it.
            if (checkId != 0) {
                mCheckAttachment.create(item);
            }
            setAttachmentsLists();
        }
    }

    /**
     * Child 0 is the form. The selected tab gets the tab background with white text and the other
     * gets tab_1 with full_opacity; onCreate passes null as the view.
     */
    public void firstViewFlipper(View v) {
        viewFlipperVF.setDisplayedChild(0);
        viewFlipperBT1.setBackgroundResource(R.color.tab);
        viewFlipperBT1.setTextColor(getResources().getColor(R.color.white));
        viewFlipperBT2.setBackgroundResource(R.color.tab_1);
        viewFlipperBT2.setTextColor(getResources().getColor(R.color.full_opacity));
    }

    /**
     * Child 1 is the attachments, with the two tabs' colours swapped.
     */
    public void secondViewFlipper(View v) {
        viewFlipperVF.setDisplayedChild(1);
        viewFlipperBT1.setBackgroundResource(R.color.tab_1);
        viewFlipperBT1.setTextColor(getResources().getColor(R.color.full_opacity));
        viewFlipperBT2.setBackgroundResource(R.color.tab);
        viewFlipperBT2.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Shows the PPhoto dialog fragment under the tag "dialog".
     */
    public void openPopupAttachment(View v) {
        PPhoto.newInstance(this, this).show(getSupportFragmentManager(), "dialog");
    }
}
