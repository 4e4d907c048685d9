/*
 * Dialog showing one notification's title and text, with a close button. newInstance stores the
 * item in a static field that onCreateView reads, so the dialog shows whatever item was passed to
 * the latest newInstance. The window has no title bar, a transparent background and full-width
 * sizing, and it closes on a touch outside.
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
import android.widget.TextView;

import com.cb.check_my_car.R;
import com.cb.check_my_car.entity.ENotification;

/**
 * Shows one notification: its title and text, and a close button.
 */
public class PNotification extends DialogFragment {

    /**
     * Shared by all instances; newInstance must set it before the view is created, or getTitle is
     * called on null.
     */
    private static ENotification eNotification;

    public static PNotification newInstance(Context context, FragmentActivity activity, ENotification item) {
        PNotification f = new PNotification();
        eNotification = item;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.popup_notification, container, false);
        // Must run before the dialog's content is set, which happens after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) v.findViewById(R.id.NotificationTitleTV)).setText(eNotification.getTitle());
        ((TextView) v.findViewById(R.id.NotificationTextTV)).setText(eNotification.getText());
        v.findViewById(R.id.NotificationCloseBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing is the only action; nothing about the notification is marked or stored.
                getDialog().dismiss();
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Width matches the screen; height wraps the title and text.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
