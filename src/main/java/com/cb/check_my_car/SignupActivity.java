/*
 * Registers a new account. signIn reads the email, the password and its repeat, and the two check
 * boxes, and checks them. Only when every check passes does it store the account through MAccount
 * and open MainActivity as the root of a new task. Field errors are set on the inputs, and a
 * missing privacy consent is shown as a toast. Touches go through dispatchTouchEvent, which lets
 * the keyboard helper close the soft keyboard before normal dispatch.
 */
package com.cb.check_my_car;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.cb.check_my_car.entity.EAccount;
import com.cb.check_my_car.model.MAccount;
import com.cb.check_my_car.utils.CloseSoftKeyboard;
import com.cb.check_my_car.utils.RegExp;

public class SignupActivity extends AppCompatActivity {

    //ELEMENTI GRAFICI
    private EditText emailET;
    private EditText passwordET;
    private EditText password1ET;
    private Button signInBT;
    private CheckBox automaticLoginCB;
    private CheckBox privacyCB;

    //MODEL
    private MAccount mAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        setElements();
        setMenu();
    }


    //_________________________________________________SETTER
    //ELEMENTI GRAFICI
    //AL POSTO DELLA ACTIVITY (PADRE) MI PRENDO L'EVENTO
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The focused view, which may be null, is passed so the helper can judge the touch against
        // the text input; the event is still dispatched normally afterwards.
        View v = getCurrentFocus();
        CloseSoftKeyboard.checkCloseSoftKeyboard(this, v, ev);
        return super.dispatchTouchEvent(ev);

    }

    /**
     * set the elements
     */
    private void setElements() {
        //Content
        emailET = findViewById(R.id.EmailET);
        passwordET = findViewById(R.id.PasswordET);
        password1ET = findViewById(R.id.Password1ET);
        signInBT = findViewById(R.id.SignInBT);
        automaticLoginCB = findViewById(R.id.AutomaticLoginCB);
        privacyCB = findViewById(R.id.PrivacyCB);

        mAccount = new MAccount(this);

    }

    private void setMenu() {
    }

    public void signIn(View v) {
        // Each check runs even after an earlier one fails, so every error shows after a single
        // tap.
        boolean error = false;
        String email = emailET.getText().toString();
        String password = passwordET.getText().toString();
        String password1 = password1ET.getText().toString();
        boolean privacy = privacyCB.isChecked();
        boolean automaticLogin = automaticLoginCB.isChecked();

        //CONTROLLO DATI INSERITI
        if (!RegExp.controllaEmail(email)) {
            emailET.setError(getString(R.string.error_email));
            error = true;
        } else {
            emailET.setError(null);
        }

        // The password must have at least 8 characters and match its repeat: "abcd1234" typed
        // twice passes, "abc1234" fails on length, and a differing repeat also fails. Every case
        // marks only the first password field.
        if (password.equals("") || !(password.length() >= 8) || !password.equals(password1)) {
            passwordET.setError(getString(R.string.error_password));
            error = true;
        } else {
            passwordET.setError(null);
        }

        if (!privacy) {
            Toast.makeText(this, R.string.error_privacy, Toast.LENGTH_SHORT).show();
            error = true;
        }


        if (!error) {
            // Automatic login is stored as 1 when checked and 0 otherwise, which SettingsActivity
            // reads back as getRemindLogin() > 0.
            EAccount eAccount = new EAccount(0L, email, password, automaticLogin ? 1 : 0);
            mAccount.create(eAccount);
            // A null view is passed because openMainActivity does not read it.
            openMainActivity(null);
        }
    }

    //INTENTS LINK

    public void openPrivacy(View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_privacy)));
        startActivity(browserIntent);
    }

    public void openMainActivity(View v) {
        Intent i = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from MainActivity does
        // not return to the signup form.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);

    }
}
