package com.cb.check_my_car;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.cb.check_my_car.entity.EAccount;
import com.cb.check_my_car.model.MAccount;
import com.cb.check_my_car.model.MCustomer;
import com.cb.check_my_car.part.HeaderBar;
import com.cb.check_my_car.part.NavigationDrawer;
import com.cb.check_my_car.popup.PUpdatePassword;
import com.cb.check_my_car.utils.CloseSoftKeyboard;
import com.cb.check_my_car.utils.EditableViews;
import com.cb.check_my_car.utils.RegExp;

/**
 * Shows the logged-in account's email and automatic login flag. They are read-only until edit
 * mode, and saving writes them back and closes the screen.
 */
public class SettingsActivity extends AppCompatActivity {

    //ELEMENTI GRAFICI
    //PART
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    //CONTENT
    private EditText emailET;
    private CheckBox automaticLoginCB;
    private Button editBT;
    private Button saveBT;
    private Button editPasswordBT;
    //Model
    private MAccount mAccount;
    private MCustomer mCustomer;
    //Entity
    private EAccount eAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setElements();
        // The account is loaded before setParts and setDefaultElements, because both read
        // eAccount.
        getAccount();
        setParts();
        setDefaultElements();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    //__________________________________________________________________________________________SETTERS
    //ELEMENTI GRAFICI
    //AL POSTO DELLA ACTIVITY (PADRE) MI PRENDO L'EVENTO

    /**
     * method to close the keyboard if you touch another place from the text input
     *
     * @param ev event
     * @return boolean override function
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before super dispatches the event, so the keyboard check sees the view
        // focused before this touch.
        View v = getCurrentFocus();
        CloseSoftKeyboard.checkCloseSoftKeyboard(this, v, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * set the elements
     * set the model
     */
    private void setElements() {
        //Part
        drawerLayout = findViewById(R.id.DrawerLayout);
        navigationView = findViewById(R.id.LeftMenu);

        //Content
        emailET = findViewById(R.id.EmailET);
        automaticLoginCB = findViewById(R.id.AutomaticLoginCB);
        editBT = findViewById(R.id.EditBT);
        saveBT = findViewById(R.id.SaveBT);
        editPasswordBT = findViewById(R.id.UpdatePasswordBT);

        //Model
        mAccount = new MAccount(this);
        mCustomer = new MCustomer(this);
    }

    /**
     * get the account already signed in
     */
    private void getAccount() {
        eAccount = mAccount.getItem();
    }

    /**
     * set the parts (header and navigation amenu)
     */
    private void setParts() {
        new HeaderBar(drawerLayout, findViewById(android.R.id.content), this, this, getLayoutInflater(), getString(R.string.settings), true, R.color.blue);
        //NAVIGATION DRAWER
        new NavigationDrawer(navigationView.getHeaderView(0), this, this, getLayoutInflater(), mAccount, mCustomer, eAccount, 0);
    }

    /**
     * set the default elements from the account, or the edit mode if there is no account
     */
    private void setDefaultElements() {
        // With no account the screen opens directly in edit mode and the fields stay empty.
        if (eAccount != null) {
            emailET.setText(eAccount.getEmail());
            // remindLogin is an int. Any positive value counts as checked, and save writes back
            // only 1 or 0.
            automaticLoginCB.setChecked(eAccount.getRemindLogin() > 0);
            setMode(false);
        } else {
            setMode(true);
        }

    }

    /**
     * method on change the mode of the edit text and check box
     *
     * @param v view
     */
    public void edit(View v) {
        setMode(true);
    }

    /**
     * set the mode of the view from readOnly to writeable
     *
     * @param edit true writeable, false read only
     */
    private void setMode(boolean edit) {
        EditableViews.setEditableEditText(emailET, edit);
        automaticLoginCB.setEnabled(edit);
        // Edit and save are never visible together, and the password button appears only in edit
        // mode.
        editBT.setVisibility(edit ? View.GONE : View.VISIBLE);
        saveBT.setVisibility(edit ? View.VISIBLE : View.GONE);
        editPasswordBT.setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    /**
     * On an invalid email only the field error is set and nothing is stored. On success the
     * account is updated by its id, or created if none is stored, and the activity finishes.
     */
    public void save(View v) {
        boolean error = false;
        //variables input controllati
        String email = emailET.getText().toString();
        boolean automaticLogin = automaticLoginCB.isChecked();

        //controllo variabili
        if (!RegExp.controllaEmail(email)) {
            emailET.setError(getString(R.string.error_email));
            error = true;
        } else {
            // Clears an error left by an earlier failed attempt.
            emailET.setError(null);
        }

        if (!error) {
            // With no stored account the screen opened in edit mode: saving creates the account.
            if (eAccount == null) {
                eAccount = new EAccount(0L, email, "", 0);
                eAccount.setId(mAccount.create(eAccount));
            }
            eAccount.setEmail(email);
            eAccount.setRemindLogin(automaticLogin ? 1 : 0);
            mAccount.update(eAccount.getId(), eAccount);
            // The application context is used because the activity finishes on the next line.
            Toast.makeText(getApplicationContext(), R.string.item_updated, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public void updatePassword(View v) {
        FragmentManager fm = getSupportFragmentManager();
        PUpdatePassword popup = PUpdatePassword.newInstance(this, this, mAccount, eAccount);
        popup.show(fm, "dialog");
    }
}
