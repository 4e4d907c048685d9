/*
 * Routes the user at launch from the account MAccount.getItem returns, and otherwise handles the
 * login form. login compares the typed email and password through MAccount and opens the home on a
 * match. lostPassword hands the stored password to ATLostPassword when the typed email equals the
 * account's.
 */
package com.cb.check_my_car;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cb.check_my_car.asynktask.ATLostPassword;
import com.cb.check_my_car.entity.EAccount;
import com.cb.check_my_car.model.MAccount;
import com.cb.check_my_car.utils.CloseSoftKeyboard;

/**
 * Launcher. With no account it opens the signup, with automatic login the home, otherwise the
 * login form.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText emailET;
    private EditText passwordET;

    private MAccount mAccount;
    private EAccount eAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccount = new MAccount(this);
        eAccount = mAccount.getItem();

        // Only the form branch calls setContentView, so emailET and passwordET are set only there.
        if (eAccount == null) {
            startActivity(new Intent(this, SignupActivity.class));
            finish();
        } else if (eAccount.getRemindLogin() > 0) {
            // No layout is loaded here; CLEAR_TASK in openMainActivity removes this activity with
            // the rest of the task.
            openMainActivity();
        } else {
            setContentView(R.layout.activity_login);
            emailET = findViewById(R.id.EmailET);
            passwordET = findViewById(R.id.PasswordET);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        CloseSoftKeyboard.checkCloseSoftKeyboard(this, v, ev);
        return super.dispatchTouchEvent(ev);
    }

    public void login(View v) {
        // getItem with email and password returns null when no account matches.
        if (mAccount.getItem(emailET.getText().toString(), passwordET.getText().toString()) != null) {
            openMainActivity();
        } else {
            passwordET.setError(getString(R.string.screens_error_login));
            Toast.makeText(this, R.string.screens_error_login, Toast.LENGTH_SHORT).show();
        }
    }

    public void lostPassword(View v) {
        String email = emailET.getText().toString();
        // The stored password is sent only to the account's own email.
        if (email.equals(eAccount.getEmail())) {
            emailET.setError(null);
            new ATLostPassword(this).sendPassword(email, eAccount.getPassword());
        } else {
            emailET.setError(getString(R.string.error_email));
        }
    }

    private void openMainActivity() {
        Intent i = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK empties the task, so back from the home does not return to this
        // screen.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }
}
