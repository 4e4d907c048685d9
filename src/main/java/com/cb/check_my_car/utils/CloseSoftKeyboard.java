/*
 * On a touch-down outside the focused EditText, clears its focus and hides the soft keyboard. The
 * caller passes the focused view and the event.
 */
package com.cb.check_my_car.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class CloseSoftKeyboard {

    //Un tocco fuori dal campo in focus chiude la tastiera
    public static void checkCloseSoftKeyboard(Activity activity, View v, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && v instanceof EditText) {
            int[] l = new int[2];
            v.getLocationOnScreen(l);
            // These are the field's bounds in screen coordinates, to match getRawX and getRawY,
            // which are also screen-relative; getX would be relative to the receiving view.
            Rect r = new Rect(l[0], l[1], l[0] + v.getWidth(), l[1] + v.getHeight());
            if (!r.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                // Clearing focus first means the field no longer holds the cursor once the
                // keyboard is gone.
                v.clearFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }
}
