/*
 * Switches an EditText between enabled and disabled, with a background color for each state.
 */
package com.cb.check_my_car.utils;

import android.widget.EditText;

import com.cb.check_my_car.R;

public class EditableViews {

    public static void setEditableEditText(EditText et, boolean edit) {
        et.setEnabled(edit);
        et.setBackgroundResource(edit ? R.color.gray_5 : R.color.gray_shadow);
    }
}
