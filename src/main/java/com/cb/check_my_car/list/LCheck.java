/*
 * RecyclerView adapter that lists ECheck rows, each with its uppercased title, a formatted date
 * and an attachment icon. Each bind reads one item and asks MCheckAttachment whether that check
 * has attachments. It then wires both the row and the icon to the hosting activity's
 * openCheckDetail, passing the row position. removeItem deletes from the list and notifies the
 * view, so the rows that follow rebind with their new positions.
 */
package com.cb.check_my_car.list;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cb.check_my_car.CategoriesActivity;
import com.cb.check_my_car.FindActivity;
import com.cb.check_my_car.R;
import com.cb.check_my_car.entity.ECheck;
import com.cb.check_my_car.model.MCheckAttachment;
import com.cb.check_my_car.utils.Data;

import java.util.ArrayList;

public class LCheck extends RecyclerView.Adapter<LCheck.MyViewHolder> {
    //VARIABILI------------------
    private Context ctx;
    private FragmentActivity fragmentActivity;
    /**
     * Holds the caller's list object itself, so removeItem also removes from that list. setItems
     * swaps the reference without notifying, so rows on screen change only after a later notify
     * call.
     */
    private ArrayList<ECheck> items;
    private MCheckAttachment mCheckAttachment;
    //--------------------------

    //VIEW HOLDER----------------
    public class MyViewHolder extends RecyclerView.ViewHolder {

        //VARIABILI------------------
        public LinearLayout itemLL;
        public TextView titleTV, dataTV;
        public ImageView attachmentIV;
        //---------------------------

        //CONSTRUCT------------------
        public MyViewHolder(View view){
            super(view);
            //Abbinare gli oggetti ai rispettivi
            itemLL = view.findViewById(R.id.ItemLL);
            titleTV = view.findViewById(R.id.TitleTV);
            dataTV = view.findViewById(R.id.DataTV);
            attachmentIV = view.findViewById(R.id.AttachmentIV);
        }
        //---------------------------
    }
    //---------------------------

    //CONSTRUCT------------------
    public LCheck(Context ctx, FragmentActivity fragmentActivity, MCheckAttachment mCheckAttachment , ArrayList<ECheck> items){
        this.ctx = ctx;
        this.fragmentActivity = fragmentActivity;
        this.mCheckAttachment = mCheckAttachment;
        this.items = items;
    }
    //---------------------------

    //OVERRIDE-------------------
    //Numero di oggetti da inserire nella lista
    @Override
    public int getItemCount() { return items.size(); }

    //Creare la view
    @Override
    public LCheck.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Verrà creata ogni volta per la lunghezza della lista
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check, parent, false);
        return new LCheck.MyViewHolder(itemView);
    }

    //Inserire gli elementi nella view
    @Override
    public void onBindViewHolder(LCheck.MyViewHolder holder, final int position) {

        final ECheck item = items.get(position);

        // A null entry leaves the recycled holder showing whatever it last bound. For a real item,
        // the icon is visible only when getFromIdElement returns a non-empty result for this
        // check's id. Visibility is recomputed on every bind, so a reused holder does not keep the
        // previous row's state.
        if(item != null){

            //Push, imposta titolo del menu nella posizione correspondente
            holder.titleTV.setText(item.toStringTitle().toUpperCase());

            //Push, imposta giorno
            holder.dataTV.setText(Data.toStringDate(item.getData(), "yyyy-MM-dd", "dd-MM-yyyy"));

            //Push, imposta attachmentIV
            holder.attachmentIV.setVisibility(mCheckAttachment.getFromIdElement(item.getId()).size() == 0 ? View.GONE : View.VISIBLE);

            //Push, imposta il clip
            holder.attachmentIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time. The icon passes 1 as the second
                    // argument and the whole row passes 0. Only CategoriesActivity and
                    // FindActivity hosts react; in any other context the tap does nothing.
                    if (ctx instanceof CategoriesActivity) {
                        ((CategoriesActivity)ctx).openCheckDetail(position,1);
                    }
                    else if (ctx instanceof FindActivity) {
                        ((FindActivity)ctx).openCheckDetail(position, 1);
                    }
                }
            });

            //Push, abbinare il item layout al click
            holder.itemLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(ctx instanceof CategoriesActivity) {
                        ((CategoriesActivity)ctx).openCheckDetail(position,0);
                    }
                    else if(ctx instanceof FindActivity) {
                        ((FindActivity)ctx).openCheckDetail(position,0);
                    }
                }
            });
        }
    }
    //---------------------------

    //FUNCTION-------------------
    //Metodo setter dell'arraylist
    public void setItems(ArrayList<ECheck> items){ this.items = items;}

    //Rimouve un elemento del RecyclerView
    public void removeItem(int position){
        items.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows from the removed position onward, so their click handlers capture the
        // new positions. With five items, removing position 2 leaves four, and the row that was at
        // 3 now reports 2.
        notifyItemRangeChanged(position, items.size());
    }
    //---------------------------
}
