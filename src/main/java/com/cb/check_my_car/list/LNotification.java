/*
 * Lists notifications by title and text. Tapping a row opens a PNotification dialog for that
 * notification through the activity's support FragmentManager. removeItem deletes an entry from
 * the caller's list in place and tells the RecyclerView which rows moved.
 */
package com.cb.check_my_car.list;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cb.check_my_car.R;
import com.cb.check_my_car.entity.ENotification;
import com.cb.check_my_car.popup.PNotification;

import java.util.List;

public class LNotification
        extends RecyclerView.Adapter<LNotification.MyViewHolder> {

    private Context ctx;
    /**
     * Needed on every tap for its support FragmentManager, so a null activity makes the tap throw.
     */
    private FragmentActivity fragmentActivity;
    private List<ENotification> eNotification;


    public class MyViewHolder
            extends RecyclerView.ViewHolder{

        public LinearLayout itemLL;
        public LinearLayout item1LL;
        public ImageView imageIV;
        public TextView titleTV;
        public TextView textTV;

        public MyViewHolder(View view) {
            super(view);
            itemLL = view.findViewById(R.id.ItemLL);
            item1LL = view.findViewById(R.id.Item1LL);
            imageIV = view.findViewById(R.id.ImageIV);
            titleTV = view.findViewById(R.id.TitleTV);
            textTV = view.findViewById(R.id.TextTV);
        }
    }


    public LNotification(Context ctx, FragmentActivity fragmentActivity, List<ENotification> eNotification) {
        this.ctx = ctx;
        this.fragmentActivity = fragmentActivity;
        this.eNotification = eNotification;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final ENotification item = eNotification.get(position);
        if (item != null){
            holder.titleTV.setText(item.getTitle());
            holder.textTV.setText(item.getText());

            holder.itemLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentManager fm = fragmentActivity.getSupportFragmentManager();
                    // The dialog gets the row's own notification object, captured at bind time,
                    // rather than a position, so it shows the entry that was bound.
                    PNotification.newInstance(ctx, fragmentActivity, item).show(fm, "dialog");
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return eNotification.size();
    }



    // ******************************************************************
    public void removeItem(int position) {
        eNotification.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, eNotification.size());
    }
}
