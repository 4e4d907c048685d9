/*
 * Dialog that collects a search word and a day, then hands them to the screen that opened it.
 * newInstance stores the caller context in a static field. find and reset first dismiss the dialog
 * and then call filter or resetFilter on that context, picking the method by the context's type
 * among three screens. If the context is none of the three, both buttons only close the dialog.
 */
package com.cb.check_my_car.popup;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;

import com.cb.check_my_car.CategoriesActivity;
import com.cb.check_my_car.FindActivity;
import com.cb.check_my_car.MemoActivity;
import com.cb.check_my_car.R;
import com.cb.check_my_car.utils.Data;

import java.util.Calendar;

/**
 * Search by a word and a date (dd-MM-yyyy, may stay empty). Find and reset go to the
 * CategoriesActivity, FindActivity or MemoActivity given to newInstance.
 */
public class PFilter extends DialogFragment {

    /**
     * Static, so it holds the context from the latest newInstance call, and every PFilter reads
     * that same value.
     */
    private static Context ctx;

    private EditText textET, dateET;

    public static PFilter newInstance(Context context, FragmentActivity activity) {
        PFilter f = new PFilter();
        ctx = context;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default theme for STYLE_NORMAL.
        setStyle(STYLE_NORMAL, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.popup_filter, container, false);
        // requestWindowFeature must run before the dialog's content is set, and DialogFragment
        // sets it only after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        // The keyboard stays hidden when the dialog opens and appears only once a field is tapped.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The transparent window background lets the layout's own background show in place of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textET = v.findViewById(R.id.FilterTextET);
        dateET = v.findViewById(R.id.FilterDateET);
        dateET.setOnClickListener(date_listener);
        v.findViewById(R.id.FilterFindBT).setOnClickListener(find_listener);
        v.findViewById(R.id.FilterResetBT).setOnClickListener(reset_listener);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Width fills the screen and height wraps the layout, applied each time the dialog
        // resumes.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void find() {
        // Both texts go on exactly as they stand; an empty date field arrives as the empty string.
        String text = textET.getText().toString();
        String date = dateET.getText().toString();
        getDialog().dismiss();
        if (ctx instanceof CategoriesActivity) {
            ((CategoriesActivity) ctx).filter(text, date);
        } else if (ctx instanceof FindActivity) {
            ((FindActivity) ctx).filter(text, date);
        } else if (ctx instanceof MemoActivity) {
            ((MemoActivity) ctx).filter(text, date);
        }
    }

    private void reset() {
        getDialog().dismiss();
        // FindActivity's reset takes an argument and gets null here; the other two screens take
        // none.
        if (ctx instanceof CategoriesActivity) {
            ((CategoriesActivity) ctx).resetFilter();
        } else if (ctx instanceof FindActivity) {
            ((FindActivity) ctx).resetFilter(null);
        } else if (ctx instanceof MemoActivity) {
            ((MemoActivity) ctx).resetFilter();
        }
    }

    private View.OnClickListener date_listener = new View.OnClickListener() {
        public void onClick(View view) {
            // The picker opens on today's date every time, not on the date already in the field.
            Calendar c = Calendar.getInstance();
            new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // The picker's month is 0-based and updateLabelDay adds 1, so month index 2 is
                    // written as 03 in the dd-MM-yyyy text.
                    dateET.setText(Data.updateLabelDay(day, month, year));
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        }
    };

    private View.OnClickListener find_listener = new View.OnClickListener() {
        public void onClick(View view) {
            find();
        }
    };

    private View.OnClickListener reset_listener = new View.OnClickListener() {
        public void onClick(View view) {
            reset();
        }
    };
}
