/*
 * Shows a dialog with two password fields and a send button that changes the password of a given
 * account. newInstance stores the context, activity, account model and account entity in static
 * fields. On send, updatePassword validates both entries, writes the new password into the account
 * entity, persists it through the model, and closes with a success toast. On failure it shows an
 * error toast and leaves the dialog open.
 */
package com.cb.check_my_car.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cb.check_my_car.R;
import com.cb.check_my_car.entity.EAccount;
import com.cb.check_my_car.model.MAccount;

public class PUpdatePassword extends DialogFragment {

    private static Context ctx;
    private static FragmentActivity fragmentActivity;
    /**
     * Static, so the model and account passed to the latest newInstance call are the ones any
     * instance updates.
     */
    private static MAccount mAccount;
    private static EAccount eAccount;

    private EditText passwordET, password1ET;
    private Button sendBT;

    public static PUpdatePassword newInstance(Context context, FragmentActivity activity, MAccount accountModel, EAccount account) {
        PUpdatePassword f = new PUpdatePassword();
        ctx = context;
        fragmentActivity = activity;
        mAccount = accountModel;
        eAccount = account;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.popup_update_password, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setElements(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied in onResume so the dialog spans the screen width once its window exists.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void setElements(View v) {
        passwordET = v.findViewById(R.id.PasswordET);
        password1ET = v.findViewById(R.id.Password1ET);
        sendBT = v.findViewById(R.id.SendBT);
        sendBT.setOnClickListener(listenerSend);
    }

    private View.OnClickListener listenerSend = new View.OnClickListener() {
        public void onClick(View view) {
            updatePassword();
        }
    };

    /**
     * Accepts only when the first field has at least 8 characters and equals the second, so the
     * empty check is covered by the length check. For example, "abcdefgh" typed twice is saved,
     * while "abc" or mismatched entries show error_password and keep the dialog open.
     */
    public void updatePassword() {
        final String password = passwordET.getText().toString();
        final String password1 = password1ET.getText().toString();
        if (!password.equals("") && password.length() >= 8 && password.equals(password1)) {
            // The entity is changed in memory before it is persisted, so the caller's EAccount
            // object carries the new password too.
            eAccount.setPassword(password);
            mAccount.update(eAccount.getId(), eAccount);
            Toast.makeText(ctx, R.string.item_updated, Toast.LENGTH_SHORT).show();
            dismiss();
        } else {
            Toast.makeText(ctx, R.string.error_password, Toast.LENGTH_SHORT).show();
        }
    }

}
