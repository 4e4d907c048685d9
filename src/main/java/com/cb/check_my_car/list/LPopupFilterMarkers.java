/*
 * Lists map marker filters as labelled checkboxes, each with an icon from itemsDrawable at the
 * same index. Ticking a box writes straight into the shared filters array, and getFilters returns
 * that same object, so the popup reads the current choices with no copy step. eFilter, filters and
 * itemsDrawable are indexed together and each needs at least eFilter.length entries.
 */
package com.cb.check_my_car.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.cb.check_my_car.R;

public class LPopupFilterMarkers
        extends RecyclerView.Adapter<LPopupFilterMarkers.MyViewHolder> {

    private Context ctx;
    private FragmentActivity fragmentActivity;
    private String[] eFilter;
    /**
     * getResourceId is given -1 as its fallback for a position that holds no resource.
     */
    private TypedArray itemsDrawable;
    private boolean[] filters;


    public class MyViewHolder
            extends RecyclerView.ViewHolder {

        public RelativeLayout itemLL;
        public CheckBox nameTV;

        public MyViewHolder(View view) {
            super(view);

            itemLL = view.findViewById(R.id.ItemLL);
            nameTV = view.findViewById(R.id.ItemNameTV);
        }
    }


    public LPopupFilterMarkers(Context ctx, FragmentActivity fragmentActivity, String[] eFilter, boolean[] filters, TypedArray itemsDrawable) {
        this.ctx = ctx;
        this.fragmentActivity = fragmentActivity;
        this.eFilter = eFilter;
        this.filters = filters;
        this.itemsDrawable = itemsDrawable;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_popup_filter_map, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final String item = eFilter[position];
        // A null label leaves its row's text, icon and checkbox state as the recycled holder last
        // showed them.
        if (item != null) {

            holder.nameTV.setText(item);
            // The icon is placed on the left, with no top, right or bottom drawable.
            holder.nameTV.setCompoundDrawablesWithIntrinsicBounds(itemsDrawable.getResourceId(position, -1), 0, 0, 0);
            // The checked state is restored from filters on each bind, because holders are
            // recycled; the row's own listener is set first, so the restore writes no other row.
            holder.nameTV.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    filters[position] = compoundButton.isChecked();
                }
            });
            holder.nameTV.setChecked(filters[position]);
        }
    }


    @Override
    public int getItemCount() {
        // The number of labels in eFilter sets the row count.
        return eFilter.length;
    }


    /**
     * Returns the array passed to the constructor rather than a copy, so it reflects every tick
     * made so far.
     */
    public boolean[] getFilters() {
        return filters;
    }
}
