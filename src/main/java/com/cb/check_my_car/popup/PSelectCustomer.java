/*
 * Shows a dialog listing customers in a vertical RecyclerView backed by an LCustomerChange
 * adapter. newInstance stores the context, activity, customer list and current customer in static
 * fields shared by every instance. onCreateView inflates the layout, finds the list and builds the
 * adapter from those statics. This is why newInstance must run before the dialog is shown.
 */
package com.cb.check_my_car.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cb.check_my_car.R;
import com.cb.check_my_car.entity.ECustomer;
import com.cb.check_my_car.list.LCustomerChange;

import java.util.ArrayList;

public class PSelectCustomer extends DialogFragment {

    private static Context ctx;
    private static FragmentActivity fragmentActivity;

    /**
     * Static, so a later newInstance call replaces the list and customer for any instance that
     * builds its view afterwards.
     */
    private static ArrayList<ECustomer> items;
    private static ECustomer eCustomer;
    private static LCustomerChange customerAdapter;
    private RecyclerView customerRV;
    private TextView titleTV;

    public static PSelectCustomer newInstance(Context context, FragmentActivity activity, ArrayList<ECustomer> itemList, ECustomer customer) {
        PSelectCustomer f = new PSelectCustomer();
        ctx = context;
        fragmentActivity = activity;
        items = itemList;
        eCustomer = customer;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature and the transparent background are applied during view creation,
        // while the dialog is being prepared.
        View v = inflater.inflate(R.layout.popup_customers, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setElements(v);
        setItems();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Full-width layout is applied in onResume, when the dialog window is available.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void setElements(View v) {
        customerRV = v.findViewById(R.id.ItemsRV);
    }

    /**
     * The adapter receives the list by reference together with the current customer; a
     * LinearLayoutManager gives a vertical list.
     */
    private void setItems() {
        customerAdapter = new LCustomerChange(ctx, fragmentActivity, items, eCustomer);
        customerRV.setAdapter(customerAdapter);
        customerRV.setLayoutManager(new LinearLayoutManager(ctx));
    }

}
