/*
 * Shows the home screen's memo rows with the title, the time placed into the hour_2 string, the
 * category label and a repeat marker. The row background reflects the memo's checked value through
 * getBackgroundResource. When ctx is a MainActivity, a tap asks it to open the memo at that
 * adapter position.
 */
package com.cb.check_my_car.list;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cb.check_my_car.MainActivity;
import com.cb.check_my_car.R;
import com.cb.check_my_car.entity.EMemo;
import com.cb.check_my_car.model.MReminder;
import com.cb.check_my_car.utils.Data;

import java.util.ArrayList;

public class LMemoHome
        extends RecyclerView.Adapter<LMemoHome.MyViewHolder> {

    private Context ctx;
    private FragmentActivity fragmentActivity;
    private MReminder mReminder;
    private ArrayList<EMemo> items;

    public class MyViewHolder
            extends RecyclerView.ViewHolder {

        public RelativeLayout itemLL;
        public TextView titleTV;
        public TextView hourTV;
        public TextView categoryTV;
        public TextView repetitiveTV;

        public MyViewHolder(View view) {
            super(view);
            itemLL = view.findViewById(R.id.ItemLL);
            // The title view is found by the TitleET id in item_memo_home.
            titleTV = view.findViewById(R.id.TitleET);
            hourTV = view.findViewById(R.id.HourTV);
            categoryTV = view.findViewById(R.id.CategoryTV);
            repetitiveTV = view.findViewById(R.id.RepetitiveTV);
        }
    }


    public LMemoHome(Context ctx, FragmentActivity fragmentActivity, MReminder mReminder, ArrayList<EMemo> items) {
        this.ctx = ctx;
        this.fragmentActivity = fragmentActivity;
        this.mReminder = mReminder;
        this.items = items;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_memo_home, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final EMemo item = items.get(position);

        if (item != null) {

            holder.titleTV.setText(item.getTitle());
            // Any non-zero repeat value shows the repeat marker; zero hides it.
            holder.repetitiveTV.setVisibility(item.getRepeat() == 0 ? View.GONE : View.VISIBLE);
            // The time part of the stored "yyyy-MM-dd HH:mm" string is reformatted as HH:mm and
            // inserted into the hour_2 resource string.
            holder.hourTV.setText(String.format(ctx.getString(R.string.hour_2), Data.toStringDate(item.getDateTime(), "yyyy-MM-dd HH:mm", "HH:mm")));
            holder.categoryTV.setText(item.toStringCategory(ctx, item.getCategory()));
            // Set on every bind, so a recycled holder never keeps another memo's background.
            holder.itemLL.setBackgroundResource(getBackgroundResource(item.getChecked()));

            holder.itemLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ctx instanceof MainActivity)
                        ((MainActivity) ctx).openMemoDetail(position);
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
}
