/*
 * Turns parallel arrays of titles and image resources into a RecyclerView list of category rows.
 * onCreateViewHolder inflates a row layout, and MyViewHolder looks up its three views.
 * onBindViewHolder fills those views from the same position in both arrays, colours rows
 * alternately and sizes each row to a third of the height passed in. It also sends a tap to
 * whichever of the two activities the context is.
 */
package com.cb.check_my_car.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cb.check_my_car.CategoriesActivity;
import com.cb.check_my_car.MainActivity;
import com.cb.check_my_car.R;

public class LSubCategory extends RecyclerView.Adapter<LSubCategory.MyViewHolder> {

   private Context ctx;
   private FragmentActivity fragmentActivity;
   private String[] categories;
   private TypedArray categoryImages;
   private int category;
   private int height;

   /**
    * Looks up the row views once for each inflated row, so binding does not search the layout
    * again.
    */
   public class MyViewHolder extends RecyclerView.ViewHolder {
       public RelativeLayout itemLL;
       public TextView titleTV;
       public ImageView imageIV;

       public MyViewHolder(View view) {
           super(view);
           itemLL = view.findViewById(R.id.ItemLL);
           titleTV = view.findViewById(R.id.TitleTV);
           imageIV = view.findViewById(R.id.ImageIV);
       }
   }

   public LSubCategory(Context context, FragmentActivity fragmentActivity, String[] categories, TypedArray categoryImages, int category, int height) {
       this.ctx = context;
       this.fragmentActivity = fragmentActivity;
       this.categories = categories;
       this.categoryImages = categoryImages;
       this.category = category;
       this.height = height;
   }

   @Override
   public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
       return new MyViewHolder(itemView);
   }

   @Override
   public void onBindViewHolder(final MyViewHolder holder, final int position) {
       final String item = categories[position];
       // A null title skips all binding for that row, so its views and click handler stay as they
       // were last set.
       if (item != null) {
           holder.titleTV.setText(item);
           // The image comes from the same index of categoryImages as the title, so that array
           // needs an entry for every title.
           holder.imageIV.setImageResource(categoryImages.getResourceId(position, -1));
           // Even positions get tab_1 and odd ones get tab; for example, positions 0, 1 and 2 give
           // tab_1, tab, tab_1.
           holder.itemLL.setBackgroundResource(position % 2 == 0 ? R.color.tab_1 : R.color.tab);
           holder.itemLL.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // The position is passed one-based, so tapping the first row sends 1. A context
                   // of any other type makes the tap do nothing.
                   if (ctx instanceof CategoriesActivity) {
                       ((CategoriesActivity) ctx).setItems(position + 1);
                   } else if (ctx instanceof MainActivity) {
                       ((MainActivity) ctx).openCreateCheck(position + 1);
                   }
               }
           });
           // Each row is set to a third of the height given to the constructor; for example, 900
           // gives rows of 300.
           holder.itemLL.getLayoutParams().height = height / 3;
       }
   }

   @Override
   public int getItemCount() {
       // Counts every title entry, null ones included.
       return categories.length;
   }
}
