/*
 * Shows a dialog with one checkbox per entry of the notifications_name string array, each
 * pre-checked from a boolean array given to newInstance, and writes every toggle straight back
 * into that array. newInstance stores its arguments in static fields shared by all instances, and
 * onCreateView then wires the save button and builds the boxes. Save calls updateNotifications on
 * the hosting MemoCreateActivity and then closes the dialog.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.cb.check_my_car.MemoCreateActivity;
import com.cb.check_my_car.R;

public class PNotifications extends DialogFragment {

    private static Context ctx;
    private static FragmentActivity fragmentActivity;
    private static boolean[] selectedItems;
    private String[] notificationsString;

    private LinearLayout checkboxLL;
    private Button saveBT;

    /**
     * Keeps the selection array by reference rather than copying it, so the caller's array sees
     * every toggle.
     */
    public PNotifications newInstance(Context context, FragmentActivity activity, boolean[] setDefaultSelection) {
        PNotifications f = new PNotifications();
        ctx = context;
        fragmentActivity = activity;
        selectedItems = setDefaultSelection;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.popup_notifications, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setElements(v);
        createCheckBoxes();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done in onResume because the dialog window exists by then: full width, height wrapped to
        // content.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void setElements(View v) {
        checkboxLL = v.findViewById(R.id.checkboxLL);
        saveBT = v.findViewById(R.id.SaveBT);
        saveBT.setOnClickListener(listener_save);
        // Loaded before createCheckBoxes runs, because its length sets how many boxes are built.
        notificationsString = ctx.getResources().getStringArray(R.array.notifications_name);
    }

    private void createCheckBoxes() {
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        CheckBox checkBox;
        // Label i is tied to selectedItems[i], so three labels read entries 0, 1 and 2, and a
        // selection array shorter than the labels throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < notificationsString.length; i++) {
            checkBox = new CheckBox(ctx);
            checkBox.setLayoutParams(lparams);
            checkBox.setText(notificationsString[i]);
            checkBox.setChecked(selectedItems[i]);
            // Copied into a final local so the anonymous listener below can capture the index.
            final int finalI = i;
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectedItems[finalI] = buttonView.isChecked();
                }
            });
            checkboxLL.addView(checkBox);
        }
    }

    /**
     * The cast throws ClassCastException unless the context given to newInstance is a
     * MemoCreateActivity.
     */
    private void saveNotifications() {
        ((MemoCreateActivity) ctx).updateNotifications();
        dismiss();
    }

    private View.OnClickListener listener_save = new View.OnClickListener() {
        public void onClick(View view) {
            saveNotifications();
        }
    };

}
