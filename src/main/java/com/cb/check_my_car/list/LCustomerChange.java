/*
 * Lists customers so the user can switch the selected one. Each row shows the customer's name in
 * upper case, and the row whose id equals the current customer's id gets a bordered background.
 * When ctx is a CustomersActivity, a tap passes the row's adapter position to
 * updateSelectedCustomer.
 */
package com.cb.check_my_car.list;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cb.check_my_car.CustomersActivity;
import com.cb.check_my_car.R;
import com.cb.check_my_car.entity.ECustomer;

import java.util.ArrayList;

public class LCustomerChange
        extends RecyclerView.Adapter<LCustomerChange.MyViewHolder> {

    private Context ctx;
    private FragmentActivity fragmentActivity;
    private ArrayList<ECustomer> items;
    /**
     * The currently selected customer; it must be non-null, because every bound row compares its
     * id against this one.
     */
    private ECustomer eCustomer;

    public class MyViewHolder
            extends RecyclerView.ViewHolder {

        public LinearLayout itemLL;
        public TextView titleTV;

        public MyViewHolder(View view) {
            super(view);
            itemLL = view.findViewById(R.id.ItemLL);
            titleTV = view.findViewById(R.id.TitleTV);
        }
    }


    public LCustomerChange(Context ctx, FragmentActivity fragmentActivity, ArrayList<ECustomer> items, ECustomer eCustomer) {
        this.ctx = ctx;
        this.fragmentActivity = fragmentActivity;
        this.items = items;
        this.eCustomer = eCustomer;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_customer_change, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final ECustomer item = items.get(position);
        if (item != null) {
            holder.titleTV.setText(item.toStringName().toUpperCase());

            holder.itemLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ctx instanceof CustomersActivity)
                        ((CustomersActivity) ctx).updateSelectedCustomer(position);
                }
            });

            // Both branches set a background, so a recycled holder that was highlighted turns
            // white again when it is bound to another customer.
            holder.itemLL.setBackgroundResource(eCustomer.getId() == item.getId() ? R.drawable.border_left_menu_3_popup : R.color.white);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
