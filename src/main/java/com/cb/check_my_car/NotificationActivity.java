package com.cb.check_my_car;

import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cb.check_my_car.entity.EAccount;
import com.cb.check_my_car.entity.ENotification;
import com.cb.check_my_car.list.LNotification;
import com.cb.check_my_car.model.MAccount;
import com.cb.check_my_car.model.MCustomer;
import com.cb.check_my_car.model.MNotification;
import com.cb.check_my_car.part.HeaderBar;
import com.cb.check_my_car.part.NavigationDrawer;
import com.cb.check_my_car.popup.PDynamicSelect;
import com.cb.check_my_car.utils.ItemTouchDelete;

import java.util.ArrayList;

/**
 * Lists the stored notifications. A left swipe asks for confirmation and then deletes the row from
 * the model and the adapter.
 */
public class NotificationActivity extends AppCompatActivity {

    //Elementi grafici
    //part
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    //content
    private RecyclerView notificationRV;
    private TextView noResultsTV;
    private TextView dataTV;
    //Adapter
    private LNotification adapter;
    //Swipe
    private Paint paint = new Paint();
    private ItemTouchHelper itemTouchHelper;
    /**
     * This is only meaningful between a left swipe and the popup's answer.
     */
    private int selectedPosition;
    //Model
    private MAccount mAccount;
    private MCustomer mCustomer;
    private MNotification mNotification;
    //Entity
    private EAccount eAccount;
    private ArrayList<ENotification> items;
    private ENotification eNotificationRemove;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        setElements();
        getAccount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The header and drawer are rebuilt each time the activity comes back to the foreground.
        setMenu();
        setData();
    }


    @Override
    public void onBackPressed() {
        // The drawer sits at the END edge. Back closes it first and only leaves the activity when
        // it is already closed.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    //__________________________________________________________________________________________________SETTER

    //Elements

    /**
     * set all the elements of the layout, and constructors of models and mr, etc
     */
    private void setElements() {
        //Part
        drawerLayout = findViewById(R.id.DrawerLayout);
        navigationView = findViewById(R.id.LeftMenu);

        //Content
        notificationRV = findViewById(R.id.NoteRV);
        noResultsTV = findViewById(R.id.NoResultsTV);

        //models
        mNotification = new MNotification(this);
        mAccount = new MAccount(this);
        mCustomer = new MCustomer(this);
    }

    //Default Elements

    /**
     * get the account logged-in
     */
    private void getAccount() {
        eAccount = mAccount.getItem();
    }

    //Part

    /**
     * set the parts
     */
    private void setMenu() {
        new HeaderBar(drawerLayout, findViewById(android.R.id.content), this, this, getLayoutInflater(), getString(R.string.notifications), true, R.color.blue);
        new NavigationDrawer(navigationView.getHeaderView(0), this, this, getLayoutInflater(), mAccount, mCustomer, eAccount, 0);
    }

    //__________________________________________________________________________________________________SETTER
    //Load content
    // <editor-fold defaultstate="collapsed" desc="Set data">

    /**
     * set the lists
     */
    private void setData() {
        setLists();
    }

    // </editor-fold>
    //__________________________________________________________________________________________________LIST

    //
    // <editor-fold defaultstate="collapsed" desc="List">

    /**
     * set the list
     */
    private void setLists() {
        // The list is reloaded from the model on every call. Because this runs from onResume,
        // changes made elsewhere appear when the screen returns.
        items = mNotification.getItems();
        // Drag flags are 0, so rows cannot be reordered. Both horizontal directions can be swiped,
        // but only LEFT starts a delete below.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                // Any direction other than LEFT touches neither items nor the model: the row is drawn
                // again in its place.
                if (direction == ItemTouchHelper.LEFT) {
                    // The item and position are kept in fields because the popup answers later
                    // through the listeners, and confirmDeleteItem reads selectedPosition.
                    eNotificationRemove = items.get(position);
                    selectedPosition = position;
                    openPopupDelete();
                } else {
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // The default row drawing gets the canvas returned by ItemTouchDelete.showDelete.
                // That helper receives the same dX, dY, action state and the shared paint.
                super.onChildDraw(ItemTouchDelete.showDelete(getResources(), paint, c, viewHolder, dX, dY, actionState), recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

        };
        // The helper of the call before is detached, so the list keeps one.
        if (itemTouchHelper != null) itemTouchHelper.attachToRecyclerView(null);
        itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(notificationRV);

        adapter = new LNotification(this,this, items);
        notificationRV.setAdapter(adapter);
        notificationRV.setLayoutManager(new LinearLayoutManager(this));
        itemTouchHelper.attachToRecyclerView(notificationRV);

        // This must follow the assignment of items, because the visibility is computed from that
        // list.
        showNoResultsText();

        // An empty list shows both the no-results text and a short toast.
        if (items.size() == 0) {
            Toast.makeText(this, R.string.error_no_items, Toast.LENGTH_SHORT).show();
        }
    }
    // </editor-fold>
    //__________________________________________________POPUP
    // <editor-fold defaultstate="collapsed" desc="Popup">


    /**
     * call the popup to delete
     */
    public void openPopupDelete() {
        FragmentManager fm = getSupportFragmentManager();
        // OK runs confirmDeleteItem and KO runs discardDeleteItem. Both listeners are instance
        // fields, so they exist before any swipe can open the popup.
        PDynamicSelect popup = new PDynamicSelect().newInstance(this, R.string.title_delete_item, getString(R.string.message_delete_item), R.string.message_ok, R.string.message_ko, confirmDeleteItem, discardDeleteItem);
        popup.show(fm, "dialog");
    }

    /**
     * interface to confirm the delete
     */
    private DialogInterface.OnClickListener confirmDeleteItem = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            confirmDelete(selectedPosition);
        }
    };

    /**
     * interface to discard the delete
     */
    private DialogInterface.OnClickListener discardDeleteItem = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            discardDelete();
        }
    };

    /**
     * method used to discard the delete of the swipe action
     */
    public void discardDelete() {
        // Discarding rebuilds the list and adapter from the model instead of restoring one row.
        // This brings back the row that was swiped out.
        setLists();
    }

    /**
     * method to confirm the delete of the swipe action
     *
     * @param position position in the list
     */
    public void confirmDelete(int position) {
        // The id is read before the adapter removes the row, while position still points at the
        // swiped item.
        mNotification.delete(items.get(position).getId());
        adapter.removeItem(position);
    }
    // </editor-fold>
    //_______________________________________________________________________________________________________UTILS
    //Empty list
    // <editor-fold defaultstate="collapsed" desc="Empty List">

    /**
     * show the no result text record if the list have no records
     */
    public void showNoResultsText() {
        // A null list is treated like an empty one, so the text is shown instead of failing.
        noResultsTV.setVisibility((items == null || items.size() == 0) ? View.VISIBLE : View.GONE);
    }
    // </editor-fold>
}
