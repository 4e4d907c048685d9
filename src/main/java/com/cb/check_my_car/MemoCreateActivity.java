/*
 * Lets the user create a new memo, or view and edit an existing one, for the customer id stored in
 * preferences, and saves it with its reminders. onCreate wires the views and data models, loads
 * the memo whose id arrives in the intent, fills the form and starts in-app billing. An existing
 * memo opens read-only and a new one opens editable. Saving validates the form, may first ask the
 * user to confirm a past date, can create a linked check record, writes the memo, and then
 * rebuilds its reminders from the selectedNotifications flags. Any repeat option other than the
 * first needs the pro flag, which a purchase-then-consume chain stores in preferences.
 */
package com.cb.check_my_car;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.cb.check_my_car.entity.EAccount;
import com.cb.check_my_car.entity.ECheck;
import com.cb.check_my_car.entity.EMemo;
import com.cb.check_my_car.entity.EReminder;
import com.cb.check_my_car.model.MAccount;
import com.cb.check_my_car.model.MCheck;
import com.cb.check_my_car.model.MCustomer;
import com.cb.check_my_car.model.MMemo;
import com.cb.check_my_car.model.MReminder;
import com.cb.check_my_car.part.HeaderBar;
import com.cb.check_my_car.part.NavigationDrawer;
import com.cb.check_my_car.popup.PDynamicSelect;
import com.cb.check_my_car.popup.PNotifications;
import com.cb.check_my_car.util.IabHelper;
import com.cb.check_my_car.util.IabResult;
import com.cb.check_my_car.util.Inventory;
import com.cb.check_my_car.util.Purchase;
import com.cb.check_my_car.utils.CloseSoftKeyboard;
import com.cb.check_my_car.utils.Data;
import com.cb.check_my_car.utils.EditableViews;
import com.cb.check_my_car.utils.Preferences;
import com.cb.check_my_car.utils.RegExp;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.Calendar;

public class MemoCreateActivity extends AppCompatActivity {

    /**
     * Intent extra key for the memo id. When it is absent or 0, the form is for a new memo.
     */
    public static final String MEMO_ID = "MEMO_ID";
    private static final String TAG = "TAG LOG";

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    private EditText titleET;
    private EditText textET;
    private EditText dateET;
    private EditText hourET;
    private Spinner categorySP;
    private Spinner repeatSP;
    private TextView notificationTV;
    private EditText notificationET;
    private CheckBox isCheckCB;
    private CheckBox checkedCB;

    private FloatingActionButton editBT;
    private FloatingActionButton saveBT;

    private MCheck mCheck;

    private EMemo eMemo;
    private EAccount eAccount;

    private MAccount mAccount;
    private MCustomer mCustomer;
    private MMemo mMemo;
    private MReminder mReminder;

    private DatePickerDialog dateDialog;
    private TimePickerDialog timeDialog;

    /**
     * One flag per reminder slot. saveNotifications, getNotifications and updateNotifications all
     * use the same index order, and index i pairs with notificationsString[i].
     */
    private boolean[] selectedNotifications = new boolean[5];
    private String[] notificationsString;

    /**
     * Holds 0 for a new memo until confirmConfirmSave gives it the id of the created row.
     */
    private long memoId;
    private ArrayList<EReminder> eReminders = new ArrayList<>();
    /**
     * Gives both pickers their starting values. The date listener writes the picked day back into
     * it.
     */
    private Calendar myCalendar = Calendar.getInstance();

    //in app billing objects
    private IabHelper mHelper;
    /**
     * Cleared when a purchase flow starts, so a second tap cannot launch another one. Each billing
     * callback sets it back to true.
     */
    private boolean can_buy = true;
    private boolean pro_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memo_create);

        // Order matters: setElements finds the views and models every later step uses. getExtra
        // must run before setDefaultElements so eMemo is known. setSpinner must run before it so
        // setSelection has adapters. getAccount must run before setParts, which hands eAccount to
        // the drawer.
        setElements();
        setColors();
        getExtra();
        setSpinner();
        getAccount();
        setParts();
        setDefaultElements();
        startInAppPurchase();
        getProVersion();
        if (savedInstanceState != null) {
            // Made again by the system: the chosen reminders come back, and a notifications
            // dialog shown again is pointed at this activity and its array.
            selectedNotifications = savedInstanceState.getBooleanArray("NOTIFICATIONS");
            new PNotifications().newInstance(this, this, selectedNotifications);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the reminder flags are kept here; the form fields are not written to the bundle by
        // this method.
        outState.putBooleanArray("NOTIFICATIONS", selectedNotifications);
    }

    @Override
    public void onBackPressed() {
        // An open drawer on the END side takes the back press before the activity closes.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        // The helper receives the focused view and the event before normal dispatch, so it can
        // react to touches outside the focused field.
        CloseSoftKeyboard.checkCloseSoftKeyboard(this, v, ev);
        return super.dispatchTouchEvent(ev);
    }

    private void setElements() {
        drawerLayout = findViewById(R.id.DrawerLayout);
        navigationView = findViewById(R.id.LeftMenu);

        titleET = findViewById(R.id.TitleET);
        textET = findViewById(R.id.TextET);
        dateET = findViewById(R.id.DateET);
        hourET = findViewById(R.id.HourET);
        categorySP = findViewById(R.id.CategorySP);
        repeatSP = findViewById(R.id.RepeatSP);
        notificationTV = findViewById(R.id.NotificationTV);
        notificationET = findViewById(R.id.NotificationET);
        isCheckCB = findViewById(R.id.IsCheckCB);
        checkedCB = findViewById(R.id.CheckedCB);

        editBT = findViewById(R.id.EditBT);
        saveBT = findViewById(R.id.SaveBT);

        // The date and hour fields open pickers on touch. Their listeners return true, so the
        // touch goes no further.
        dateET.setOnTouchListener(listenerDatePicker);
        hourET.setOnTouchListener(listenerTimePicker);
        repeatSP.setOnItemSelectedListener(listenerRepeat);
        notificationET.setOnClickListener(notificationListener);

        // This array needs at least five entries, because updateNotifications indexes it in
        // parallel with selectedNotifications.
        notificationsString = getResources().getStringArray(R.array.notifications_name);

        mAccount = new MAccount(this);
        mCustomer = new MCustomer(this);
        mReminder = new MReminder(this);
        // The memo model is given the reminder model it was built with.
        mMemo = new MMemo(this, mReminder);
        mCheck = new MCheck(this);
    }

    private void setColors() {
        int color = R.color.button_1;
        int colorPressed = R.color.button_1_pressed;

        FloatingActionMenu floatingMenu = findViewById(R.id.FloatingActionMenu);
        floatingMenu.setMenuButtonColorNormalResId(color);
        floatingMenu.setMenuButtonColorPressedResId(colorPressed);
        floatingMenu.setMenuButtonColorRippleResId(colorPressed);

        saveBT.setColorNormalResId(color);
        saveBT.setColorPressedResId(colorPressed);
        saveBT.setButtonSize(FloatingActionButton.SIZE_MINI);

        editBT.setColorNormalResId(color);
        editBT.setColorPressedResId(colorPressed);
        editBT.setButtonSize(FloatingActionButton.SIZE_MINI);
    }

    private void startInAppPurchase() {
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        // The setup result is only logged.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.d(TAG, "In-app Billing failed:" + result);
                } else {
                    Log.d(TAG, "In-app Billing is set up OK");
                }
            }
        });
    }

    /**
     * This is step two of the purchase chain. It queries owned items so that
     * mReceivedInventoryListener can consume the pro purchase.
     */
    public void consumeItem() {
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
    }

    private void getProVersion() {
        // Any nonzero stored value turns pro on. mConsumeFinishedListener stores 1.
        if (Preferences.getLongSharedPreferences(this, "com.checkmycars.proversion", 0) != 0) {
            pro_version = true;
        }
    }

    /**
     * Edit mode unlocks every input and shows only the save button. View mode grays the inputs,
     * removes the picker and popup listeners, and shows only the edit button.
     */
    private void setMode(boolean edit) {
        EditableViews.setEditableEditText(titleET, edit);
        EditableViews.setEditableEditText(textET, edit);
        EditableViews.setEditableEditText(dateET, edit);
        dateET.setOnTouchListener(edit ? listenerDatePicker : null);
        EditableViews.setEditableEditText(hourET, edit);
        hourET.setOnTouchListener(edit ? listenerTimePicker : null);
        notificationET.setBackgroundResource(edit ? R.color.gray_5 : R.color.gray_shadow);
        notificationET.setOnClickListener(edit ? notificationListener : null);
        categorySP.setEnabled(edit);
        categorySP.setBackgroundResource(edit ? R.color.gray_5 : R.color.gray_shadow);
        repeatSP.setEnabled(edit);
        repeatSP.setBackgroundResource(edit ? R.color.gray_5 : R.color.gray_shadow);
        isCheckCB.setEnabled(edit);
        checkedCB.setEnabled(edit);

        editBT.setVisibility(edit ? View.GONE : View.VISIBLE);
        saveBT.setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    private void getAccount() {
        eAccount = mAccount.getItem();
    }

    private void getExtra() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            memoId = extras.getLong(MEMO_ID);
            // An id of 0 means no memo is loaded, and eMemo stays null.
            if (memoId != 0) {
                eMemo = mMemo.getById(memoId);
            }
        }
    }

    private void setParts() {
        new HeaderBar(drawerLayout, findViewById(android.R.id.content), this, this, getLayoutInflater(), getString(R.string.memos), true, R.color.blue);
        new NavigationDrawer(navigationView.getHeaderView(0), this, this, getLayoutInflater(), mAccount, mCustomer, eAccount, 0);
    }

    private void setSpinner() {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_1, getResources().getStringArray(R.array.subcategories_spinner_array));
        spinnerArrayAdapter.setDropDownViewResource(R.layout.item_spinner_2);
        categorySP.setAdapter(spinnerArrayAdapter);

        ArrayAdapter<String> repeatArrayAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_1, getResources().getStringArray(R.array.repeat_spinner_array));
        repeatArrayAdapter.setDropDownViewResource(R.layout.item_spinner_2);
        repeatSP.setAdapter(repeatArrayAdapter);
    }

    private void setDefaultElements() {
        if (eMemo != null) {
            titleET.setText(eMemo.getTitle());
            textET.setText(eMemo.getText());
            // The stored "yyyy-MM-dd HH:mm" value is reformatted twice, once into the "dd-MM-yyyy"
            // date field and once into the "HH:mm" hour field.
            dateET.setText(Data.toStringDate(eMemo.getDateTime(), "yyyy-MM-dd", "dd-MM-yyyy"));
            hourET.setText(Data.toStringDate(eMemo.getDateTime(), "yyyy-MM-dd HH:mm", "HH:mm"));
            // Category and repeat are stored as plain spinner positions, so they go straight back
            // into setSelection.
            categorySP.setSelection(eMemo.getCategory());
            repeatSP.setSelection(eMemo.getRepeat());
            isCheckCB.setChecked(eMemo.getIsCheck() > 0);
            checkedCB.setChecked(eMemo.getChecked() > 0);
            setMode(false);
            // Reminder flags are rebuilt from the database only for an existing memo. A new memo
            // keeps all five false.
            getNotifications();
        } else {
            setMode(true);
        }
    }

    public void edit(View v) {
        // Called from the layout's edit button. It only unlocks the form, and nothing is saved
        // until save runs.
        setMode(true);
    }

    public void save(View v) {
        // check if date is in the past
        String date = Data.toStringDate(dateET.getText().toString(), "dd-MM-yyyy", "yyyy-MM-dd");
        boolean pastDate = Data.checkDataPast(this, date, "yyyy-MM-dd");

        if (!pastDate) {
            confirmSave();
        } else {
            openPopupPastMemo();
        }
    }

    /**
     * This is the OK action of the past-date dialog, so a past memo is saved only after the user
     * agrees.
     */
    private DialogInterface.OnClickListener confirmPastMemo = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            confirmSave();
        }
    };

    private void confirmSave() {
        // Every check below runs even after an earlier one fails, so all bad fields are marked in
        // one pass.
        boolean error = false;

        String title = titleET.getText().toString();
        String text = textET.getText().toString();
        String date = dateET.getText().toString();
        String hour = hourET.getText().toString();
        int category = categorySP.getSelectedItemPosition();
        int repeat = repeatSP.getSelectedItemPosition();
        int isCheck = isCheckCB.isChecked() ? 1 : 0;
        int checked = checkedCB.isChecked() ? 1 : 0;

        if (title.equals("")) {
            error = true;
            titleET.setError(getString(R.string.error_name));
        } else titleET.setError(null);

        if (date.equals("") || !RegExp.controllaData(date)) {
            error = true;
            dateET.setError(getString(R.string.error_data_1));
        } else dateET.setError(null);

        if (hour.equals("") || !RegExp.controllaOra(hour)) {
            error = true;
            hourET.setError(getString(R.string.error_hour_1));
        } else hourET.setError(null);

        // Position 0 of the category spinner counts as no choice.
        if (category == 0) {
            error = true;
            Toast.makeText(this, R.string.error_category, Toast.LENGTH_SHORT).show();
        }

        if (!error) {
            // A stored id of 0 means no customer is selected, and nothing is written.
            long customerId = Preferences.getLongSharedPreferences(this, "SELECTED_CUSTOMER_ID", 0);

            if (customerId != 0) {
                long checkId = 0;
                // A check record is linked only when both boxes are ticked. An existing memo that
                // already has a check id keeps it; otherwise a new check is created from the
                // title, day, text and category.
                if (isCheck > 0 && checked > 0) {
                    if (memoId != 0 && eMemo.getCheck_id() != 0) {
                        checkId = eMemo.getCheck_id();
                    } else {
                        ECheck item = new ECheck(
                                0,
                                customerId,
                                title,
                                Data.toStringDate(date, "dd-MM-yyyy", "yyyy-MM-dd"),
                                0,
                                "",
                                0,
                                text,
                                category
                        );
                        checkId = mCheck.create(item);
                    }
                }

                // The id is 0 because update targets eMemo's id instead. The date and hour fields
                // are joined, so "dd-MM-yyyy HH:mm" is reformatted to the stored "yyyy-MM-dd
                // HH:mm".
                EMemo item = new EMemo(
                        0,
                        customerId,
                        checkId,
                        title,
                        text,
                        Data.toStringDate(date + " " + hour, "dd-MM-yyyy HH:mm", "yyyy-MM-dd HH:mm"),
                        category,
                        isCheck,
                        checked,
                        0,
                        repeat
                );

                if (eMemo != null) {
                    // memoId is set in both branches so that saveNotifications attaches the
                    // reminders to the right memo.
                    memoId = eMemo.getId();
                    mMemo.update(eMemo.getId(), item);
                    Toast.makeText(this, R.string.item_updated, Toast.LENGTH_SHORT).show();
                } else {
                    memoId = mMemo.create(item);
                    Toast.makeText(this, R.string.item_created, Toast.LENGTH_SHORT).show();
                }

                saveNotifications(memoId, item);

                finish();
            } else {
                Toast.makeText(this, R.string.error_selected_customer, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Replaces the reminders instead of merging them: every stored reminder of the memo is deleted
     * first, then new ones are created from the current flags.
     */
    private void saveNotifications(long memoId, EMemo eMemo) {
        ArrayList<EReminder> eReminders = mReminder.getByMemoId(memoId);
        for (EReminder item : eReminders) {
            mReminder.delete(item.getId());
        }

        long currentTimestamp = Data.getTimestamp(this);
        // A single EReminder instance is shared by every createReminder call below. Each call
        // overwrites its time and notified flag before creating.
        EReminder eReminder = new EReminder(0, memoId, eMemo.getDateTime(), 0);

        // Repeat position 0 means a one-off memo, which gets one reminder per ticked slot. Any
        // repeat option gets exactly one reminder at the memo time and ignores the flags.
        if (eMemo.getRepeat() == 0) {
            System.out.println("SINGLE MEMO");

            if (selectedNotifications[0])
                createReminder(eReminder, eMemo.getDateTime(), currentTimestamp);

            // The offsets 30, 60, 180 and 1500 minutes match the differences getNotifications
            // looks for. A reminder saved from slot i is therefore read back as slot i.
            if (selectedNotifications[1])
                createReminder(eReminder, Data.subtractMinutes(eMemo.getDateTime(), -30), currentTimestamp);

            if (selectedNotifications[2])
                createReminder(eReminder, Data.subtractMinutes(eMemo.getDateTime(), -60), currentTimestamp);

            if (selectedNotifications[3])
                createReminder(eReminder, Data.subtractMinutes(eMemo.getDateTime(), -180), currentTimestamp);

            if (selectedNotifications[4])
                createReminder(eReminder, Data.subtractMinutes(eMemo.getDateTime(), -1500), currentTimestamp);

        } else {
            System.out.println("REPEAT MEMO");
            createReminder(eReminder, eMemo.getDateTime(), currentTimestamp);
        }
    }

    private void createReminder(EReminder eReminder, String dateTime, long currentTimestamp) {
        System.out.println("NEXT MEMO ON: " + dateTime);

        eReminder.setDateTime(dateTime);

        // A reminder whose time is not after the current timestamp is stored with is_notified 1.
        // For example, if the memo is at 10:00 and it is 9:45, the 30-minute slot is already
        // marked, while the on-time slot stays 0.
        eReminder.setIs_notifited(currentTimestamp < Data.getTimestamp(dateTime, "yyyy-MM-dd HH:mm") ? 0 : 1);

        mReminder.create(eReminder);
    }

    private void getNotifications() {
        if (eMemo != null) {
            eReminders = mReminder.getByMemoId(eMemo.getId());
            for (EReminder item : eReminders) {
                // Each stored reminder is mapped back to a slot by its minute gap from the memo
                // time. A gap matching none of the five values sets no flag.
                long minutes = Data.getMinuteDifference(eMemo.getDateTime(), item.getDateTime());
                if (minutes == 0) {
                    selectedNotifications[0] = true;
                } else if (minutes == 30) {
                    selectedNotifications[1] = true;
                } else if (minutes == 60) {
                    selectedNotifications[2] = true;
                } else if (minutes == 180) {
                    selectedNotifications[3] = true;
                } else if (minutes == 1500) {
                    selectedNotifications[4] = true;
                }
            }
            updateNotifications();
        }
    }

    /**
     * Builds one line per ticked slot, each ending in a newline, and shows the lines in the
     * notification field. With no slot ticked, the field is emptied.
     */
    public void updateNotifications() {
        String txt = "";
        for (int i = 0; i < selectedNotifications.length; i++) {
            if (selectedNotifications[i]) txt += notificationsString[i] + "\n";
        }
        notificationET.setText(txt);
    }

    TimePickerDialog.OnTimeSetListener timeEndChangeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // An hour is accepted only once a day is filled in. In both cases the dialog is
            // dropped, so the next touch builds a fresh one.
            if (!dateET.getText().toString().equals("")) {
                hourET.setText(Data.updateLabelHour(hourOfDay, minute));
            } else
                Toast.makeText(MemoCreateActivity.this, R.string.error_data_1, Toast.LENGTH_SHORT).show();
            timeDialog = null;
        }
    };

    View.OnTouchListener listenerTimePicker = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The touch listener fires for every motion event of a tap. Reusing the cached dialog
            // and checking isShowing keeps a single picker on screen.
            if (timeDialog == null) {
                timeDialog = new TimePickerDialog(
                        MemoCreateActivity.this,
                        timeEndChangeListener,
                        myCalendar.get(Calendar.HOUR_OF_DAY),
                        myCalendar.get(Calendar.MINUTE),
                        true);
            }
            // The dialog opens in 24-hour mode at myCalendar's hour and minute.
            if (!timeDialog.isShowing()) timeDialog.show();
            return true;
        }
    };

    DatePickerDialog.OnDateSetListener dayChangeListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // myCalendar keeps the picked day, so the next date dialog opens on it. Clearing
            // dateDialog makes the next touch rebuild the dialog from that day.
            Data.setCalendarDate(myCalendar, selectedDay, selectedMonth, selectedYear);
            dateET.setText(Data.updateLabelDay(selectedDay, selectedMonth, selectedYear));
            dateDialog = null;
        }
    };

    View.OnTouchListener listenerDatePicker = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (dateDialog == null) {
                dateDialog = new DatePickerDialog(
                        MemoCreateActivity.this,
                        dayChangeListener,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)
                );
            }
            if (!dateDialog.isShowing()) dateDialog.show();
            return true;
        }
    };

    View.OnClickListener notificationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openNotificationsPopup();
        }
    };

    public void openNotificationsPopup() {
        FragmentManager fm = getSupportFragmentManager();
        // The popup receives this activity and the live selectedNotifications array.
        PNotifications dialogFragment = new PNotifications().newInstance(this, this, selectedNotifications);
        dialogFragment.show(fm, "dialog");
    }

    private void openPopupPastMemo() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // The OK button runs confirmPastMemo and so saves. The cancel button has no listener.
        PDynamicSelect dialogFragment = new PDynamicSelect().newInstance(
                this,
                R.string.title_past_memo,
                this.getString(R.string.message_past_memo),
                R.string.message_ok,
                R.string.message_ko,
                confirmPastMemo,
                null);

        dialogFragment.show(fragmentManager, "dialog");
    }

    private AdapterView.OnItemSelectedListener listenerRepeat = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            setRepeat(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Position 0 shows the reminder slots. Any other position hides them for pro users. For other
     * users it resets the spinner to 0 and offers the pro purchase instead.
     */
    private void setRepeat(int position) {
        if (position == 0) {
            notificationTV.setVisibility(View.VISIBLE);
            notificationET.setVisibility(View.VISIBLE);
        } else {
            if (pro_version) {
                notificationTV.setVisibility(View.GONE);
                notificationET.setVisibility(View.GONE);
            } else {
                repeatSP.setSelection(0);
                openPopupProVersion();
            }
        }
    }

    public void openPopupProVersion() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        PDynamicSelect dialogFragment = new PDynamicSelect().newInstance(
                this,
                R.string.title_pro_feature_repeat_memo,
                this.getString(R.string.message_pro_feature),
                R.string.buy_now,
                R.string.cancel,
                buyProVersionListener,
                null);

        dialogFragment.show(fragmentManager, "dialog");
    }

    private DialogInterface.OnClickListener buyProVersionListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            openBuyProVersion();
        }
    };

    public void openBuyProVersion() {
        if (can_buy) {
            can_buy = false;
            // Starts the purchase of the pro SKU with request code 10001. The outcome reaches
            // mPurchaseFinishedListener.
            mHelper.launchPurchaseFlow(this, "com.checkmycars.proversion", 10001, mPurchaseFinishedListener,
                    "mypurchasetoken");
        }
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            can_buy = true;
            // Only a successful purchase of the pro SKU moves on to consumeItem. Any other result
            // just re-enables buying.
            if (!result.isFailure() && purchase.getSku().equals("com.checkmycars.proversion")) {
                consumeItem();
            }
        }
    };

    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            can_buy = true;
            if (!result.isFailure()) {
                // Consumes the pro purchase found in the inventory. mConsumeFinishedListener then
                // receives the result.
                mHelper.consumeAsync(inventory.getPurchase("com.checkmycars.proversion"),
                        mConsumeFinishedListener);
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase,
                                              IabResult result) {
                    can_buy = true;
                    if (result.isSuccess()) {
                        // A successful consume stores 1 under the SKU key, which getProVersion
                        // reads on later launches. It also turns pro on at once, so a repeat
                        // option can now be chosen.
                        Preferences.setLongSharedPreferences(MemoCreateActivity.this, "com.checkmycars.proversion", 1);
                        pro_version = true;
                    }
                }
            };
}
