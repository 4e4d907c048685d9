/*
 * RecyclerView adapter that lists ECustomer rows, each with the uppercased name and a formatted
 * birth date. Tapping a row opens the customer detail through CustomersActivity with that row's
 * position. The row whose id equals the customer given to the constructor gets a highlight border.
 * removeItem deletes from the list and rebinds the rows that follow, so their positions stay
 * current.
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
import com.cb.check_my_car.utils.Data;

import java.util.ArrayList;

public class LCustomer extends RecyclerView.Adapter<LCustomer.MyViewHolder> {
    //VARIABILI------------------
    private Context ctx;
    private FragmentActivity fragmentActivity;
    /**
     * This is the caller's list object itself, so removeItem changes it too.
     */
    private ArrayList<ECustomer> items;
    /**
     * May be null, in which case no row is highlighted. It is fixed at construction because there
     * is no setter.
     */
    private ECustomer eCustomer;
    //--------------------------

    //VIEW HOLDER----------------
    public class MyViewHolder extends RecyclerView.ViewHolder {

        //VARIABILI------------------
        public LinearLayout itemLL;
        public TextView titleTV, dataTV;
        //---------------------------

        //CONSTRUCT------------------
        public MyViewHolder(View view){
            super(view);
            //Abbinare gli oggetti ai rispettivi
            itemLL = view.findViewById(R.id.ItemLL);
            titleTV = view.findViewById(R.id.TitleTV);
            dataTV = view.findViewById(R.id.DataTV);
        }
        //---------------------------
    }
    //---------------------------

    //CONSTRUCT------------------
    public LCustomer(Context ctx, FragmentActivity fragmentActivity, ArrayList<ECustomer> items, ECustomer eCustomer){
        this.ctx = ctx;
        this.fragmentActivity = fragmentActivity;
        this.items = items;
        this.eCustomer = eCustomer;
    }
    //---------------------------

    //OVERRIDE-------------------
    //Numero di oggetti da inserire nella lista
    @Override
    public int getItemCount() { return items.size(); }

    //Creare la view
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Verrà creata ogni volta per la lunghezza della lista
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer, parent, false);
        return new MyViewHolder(itemView);
    }

    //Inserire gli elementi nella view
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final ECustomer item = items.get(position);

        // Every view property, background included, is set on each bind, because recycled holders
        // keep their old state. With an eCustomer id of 7, only the row whose item id is 7 gets
        // the border; every other row gets the black background.
        if(item != null){

            //Push, imposta titolo dell'utente nella posizione correspondente
            holder.titleTV.setText(item.toStringName().toUpperCase());

            //Push, imposta data di nascita dell'utente
            holder.dataTV.setText(Data.toStringDate(item.getBirthDate(),"yyyy-MM-dd", "dd-MM-yyyy"));

            //Push, abbinare il item layout al click
            holder.itemLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a CustomersActivity host reacts, using the position captured at this
                    // bind.
                    if(ctx instanceof CustomersActivity){
                        ((CustomersActivity)ctx).openCustomerDetail(position);
                    }
                }
            });

            //Push, evidenzia il cliente selezionato
            holder.itemLL.setBackgroundResource(eCustomer != null && eCustomer.getId() == item.getId()? R.drawable.border_left_menu_3 : R.color.black);

        }
    }
    //---------------------------

    //FUNCTION-------------------
    //Rimouve un elemento del RecyclerView
    public void removeItem(int position){
        items.remove(position);
        notifyItemRemoved(position);
        // Rebinds from the removed position to the end, so the rows that follow recapture their
        // shifted positions for their click handlers.
        notifyItemRangeChanged(position, items.size());
    }
    //---------------------------
}
