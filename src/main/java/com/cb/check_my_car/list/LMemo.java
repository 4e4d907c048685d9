/*
 * Shows the memo list. Each row has the title in upper case, a date and a time split out of one
 * stored date-time string, the category label and a repeat marker. A tap asks MemoActivity to open
 * the memo at that adapter position. The list is held by reference, so setItems and removeItem
 * change what the adapter shows, and removeItem also notifies the RecyclerView.
 */
package com.cb.check_my_car.list;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cb.check_my_car.MemoActivity;
import com.cb.check_my_car.R;
import com.cb.check_my_car.entity.EMemo;
import com.cb.check_my_car.utils.Data;

import java.util.ArrayList;

public class LMemo
        extends RecyclerView.Adapter<LMemo.MyViewHolder> {

    private Context ctx;
    private FragmentActivity fragmentActivity;
    private ArrayList<EMemo> items;

    public class MyViewHolder
            extends RecyclerView.ViewHolder {

        public LinearLayout itemLL;
        public RelativeLayout itemBgkLL;
        public TextView titleTV;
        public TextView dataTV;
        public TextView hourTV;
        public TextView categoryTV;
        public TextView repetitiveTV;

        public MyViewHolder(View view) {
            super(view);
            itemLL = view.findViewById(R.id.ItemLL);
            itemBgkLL = view.findViewById(R.id.ItemBgkLL);
            titleTV = view.findViewById(R.id.TitleTV);
            dataTV = view.findViewById(R.id.DataTV);
            hourTV = view.findViewById(R.id.HourTV);
            categoryTV = view.findViewById(R.id.CategoryTV);
            repetitiveTV = view.findViewById(R.id.RepetitiveTV);
        }
    }


    public LMemo(Context ctx, FragmentActivity fragmentActivity, ArrayList<EMemo> items) {
        this.ctx = ctx;
        this.fragmentActivity = fragmentActivity;
        this.items = items;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_memo, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final EMemo item = items.get(position);

        if (item != null) {

            holder.titleTV.setText(item.getTitle().toUpperCase());
            // Both fields reparse getDateTime as "yyyy-MM-dd HH:mm": the date is shown as
            // day-month-year and the hour as HH:mm.
            holder.dataTV.setText(Data.toStringDate(item.getDateTime(), "yyyy-MM-dd HH:mm", "dd-MM-yyyy"));
            holder.hourTV.setText(Data.toStringDate(item.getDateTime(), "yyyy-MM-dd HH:mm", "HH:mm"));
            holder.categoryTV.setText(item.toStringCategory(ctx, item.getCategory()));
            // Any non-zero repeat value shows the repeat marker; zero hides it.
            holder.repetitiveTV.setVisibility(item.getRepeat() == 0 ? View.GONE : View.VISIBLE);

            holder.itemLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ctx instanceof MemoActivity)
                        ((MemoActivity) ctx).openMemoDetail(position);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    // *****************************
    private int getBackgroundResource(int status) {
        return status == 0 ? R.drawable.today_notes_border : R.drawable.today_notes_border_1;
    }

    /**
     * Only swaps the list reference; no row is redrawn until the caller notifies the adapter.
     */
    public void setItems(ArrayList<EMemo> items) {
        this.items = items;
    }


    /**
     * Each click listener keeps the position it was bound with, so the rows after the removed one
     * are rebound. After removing index 1, the row that was at index 2 would otherwise still pass
     * 2 to openMemoDetail, although it now sits at 1.
     */
    public void removeItem(int position) {
        this.items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, this.items.size());
    }
}
