/*
 * Lists the memos of the customer whose id is stored under SELECTED_CUSTOMER_ID, in two tabs that
 * differ only in the showPast flag passed to MMemo. onCreate wires views and models, then opens
 * the second tab, which loads the list; onResume loads it again. A left swipe asks for
 * confirmation, then deletes the memo's reminders and the memo itself, and if the memo has a check
 * id it offers to delete that check too. The filter popup calls back into filter and resetFilter,
 * which swap the adapter's data in place. eMemoRemove and selectedPosition carry the swiped row
 * from the swipe handler to the dialog callbacks.
 */
package com.cb.check_my_car;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cb.check_my_car.entity.EAccount;
import com.cb.check_my_car.entity.EMemo;
import com.cb.check_my_car.entity.EReminder;
import com.cb.check_my_car.list.LMemo;
import com.cb.check_my_car.model.MAccount;
import com.cb.check_my_car.model.MCheck;
import com.cb.check_my_car.model.MCustomer;
import com.cb.check_my_car.model.MMemo;
import com.cb.check_my_car.model.MReminder;
import com.cb.check_my_car.part.HeaderBar;
import com.cb.check_my_car.part.NavigationDrawer;
import com.cb.check_my_car.popup.PDynamicSelect;
import com.cb.check_my_car.popup.PFilter;
import com.cb.check_my_car.utils.Data;
import com.cb.check_my_car.utils.ItemTouchDelete;
import com.cb.check_my_car.utils.Preferences;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;

public class MemoActivity extends AppCompatActivity {

    private TextView viewFlipperBT1, viewFlipperBT2, noResultsTV;

    private RecyclerView memoRV;

    /**
     * Rows as last loaded; the swipe handler and openMemoDetail index into it by adapter position,
     * so it must be the same list the adapter shows.
     */
    private ArrayList<EMemo> items;
    private LMemo memoAdapter;

    private NavigationView navigationView;
    private DrawerLayout drawerLayout;

    private MAccount mAccount;
    private MCustomer mCustomer;
    private MCheck mCheck;

    /**
     * Reused on every swipe frame by ItemTouchDelete.showDelete rather than built per draw.
     */
    private Paint p = new Paint();

    /**
     * Set in onSwiped and read later by the confirm callbacks, after the dialog closes.
     */
    private int selectedPosition;
    private EAccount eAccount;
    private EMemo eMemoRemove;
    private FloatingActionButton findBT, addElementBT;
    private MMemo mMemo;
    private MReminder mReminder;
    /**
     * False at start so the second tab opens first; every load passes it to MMemo.
     */
    private boolean showPast = false;
    private ItemTouchHelper itemTouchHelper;

    /**
     * The order matters: setElements creates mAccount before getAccount reads it, and eAccount
     * must be loaded before setParts hands it to the drawer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memo);

        setElements();
        getAccount();
        setParts();
        setColors();

        // Passing null is allowed because the tab handler never reads its View argument.
        secondViewFlipper(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setItems();
    }

    /**
     * A back press with the end drawer open only closes the drawer; otherwise the activity
     * finishes as usual.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.END))
            drawerLayout.closeDrawer(GravityCompat.END);
        else
            super.onBackPressed();
    }

    private void setElements() {
        drawerLayout = findViewById(R.id.DrawerLayout);
        navigationView = findViewById(R.id.LeftMenu);
        viewFlipperBT1 = findViewById(R.id.ViewFlipperBT1);
        viewFlipperBT2 = findViewById(R.id.ViewFlipperBT2);
        memoRV = findViewById(R.id.ItemsRV);
        noResultsTV = findViewById(R.id.NoResultsTV);
        findBT = findViewById(R.id.FindBT);
        addElementBT = findViewById(R.id.AddElementBT);

        mAccount = new MAccount(this);
        mCustomer = new MCustomer(this);
        mReminder = new MReminder(this);
        // MMemo is given the same MReminder instance that confirmDelete uses.
        mMemo = new MMemo(this, mReminder);
        mCheck = new MCheck(this);
    }

    private void getAccount() {
        eAccount = mAccount.getItem();
    }

    /**
     * Both parts are built only for their setup work; the instances are not kept.
     */
    private void setParts() {
        new HeaderBar(drawerLayout, findViewById(android.R.id.content), this, this, getLayoutInflater(), getString(R.string.memos), true, R.color.blue);
        new NavigationDrawer(navigationView.getHeaderView(0), this, this, getLayoutInflater(), mAccount, mCustomer, eAccount, 0);
    }

    /**
     * The menu and both mini buttons share one normal and one pressed color.
     */
    public void setColors() {
        int color = R.color.button_1;
        int colorPressed = R.color.button_1_pressed;

        FloatingActionMenu floatingMenu = findViewById(R.id.FloatingActionMenu);
        floatingMenu.setMenuButtonColorNormalResId(color);
        floatingMenu.setMenuButtonColorPressedResId(colorPressed);
        floatingMenu.setMenuButtonColorRippleResId(colorPressed);

        findBT.setColorNormalResId(color);
        findBT.setColorPressedResId(colorPressed);
        findBT.setButtonSize(FloatingActionButton.SIZE_MINI);

        addElementBT.setColorNormalResId(color);
        addElementBT.setColorPressedResId(colorPressed);
        addElementBT.setButtonSize(FloatingActionButton.SIZE_MINI);
    }

    /**
     * Builds a fresh adapter each time, so any filter applied before is dropped; the customer id
     * falls back to 0 when none is stored.
     */
    public void setItems() {
        long customerId = Preferences.getLongSharedPreferences(this, "SELECTED_CUSTOMER_ID", 0);
        items = mMemo.getItems(customerId, showPast);
        memoAdapter = new LMemo(this, this, items);
        memoRV.setAdapter(memoAdapter);
        memoRV.setLayoutManager(new LinearLayoutManager(this));
        // This method runs on every resume and every tab switch, so the ItemTouchHelper of the
        // call before is detached first and the list keeps one.
        if (itemTouchHelper != null) itemTouchHelper.attachToRecyclerView(null);
        itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(memoRV);
        showNoResultsText();
    }

    /**
     * Drag flags are 0, so rows only swipe, left or right.
     */
    ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            // Returning false means rows are never reordered.
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            int position = viewHolder.getAdapterPosition();
            // Only a left swipe opens the delete dialog; a right swipe draws the row again in place.
            if (direction == ItemTouchHelper.LEFT) {
                eMemoRemove = items.get(position);
                selectedPosition = position;
                openPopupDelete();
            } else {
                // Redrawing the row at its position brings it back after the swipe moved it out of
                // view.
                memoAdapter.notifyItemChanged(position);
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // showDelete paints the delete background behind the row, and its returned canvas is
            // handed to the default drawing, which moves the row by dX.
            super.onChildDraw(ItemTouchDelete.showDelete(getResources(), p, c, viewHolder, dX, dY, actionState), recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    };

    private DialogInterface.OnClickListener removeCheckConfirmListener =
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    confirmRemoveCheck();
                }
            };

    /**
     * Reads selectedPosition when the button is pressed, not when the listener is made.
     */
    private DialogInterface.OnClickListener confirmDeleteItem =
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    confirmDelete(selectedPosition);
                }
            };

    private DialogInterface.OnClickListener discardDeleteItem =
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    discardDelete();
                }
            };

    /**
     * Cancelling reloads the list so the swiped row comes back.
     */
    public void openPopupDelete() {
        FragmentManager fm = getSupportFragmentManager();
        PDynamicSelect dialogFragment = new PDynamicSelect();
        dialogFragment.newInstance(this, R.string.title_delete_item, getString(R.string.message_delete_item), R.string.message_ok, R.string.message_ko, confirmDeleteItem, discardDeleteItem).show(fm, "dialog");
    }

    public void discardDelete() {
        setItems();
    }

    /**
     * Reminders are deleted by memo id before the memo itself, then only that row is removed from
     * the adapter with no reload. For a memo with two reminders and check id 5: two reminder
     * deletes, one memo delete, then a popup offering to delete check 5; with check id 0 no popup.
     */
    public void confirmDelete(int position) {
        ArrayList<EReminder> reminders = mReminder.getByMemoId(eMemoRemove.getId());

        for (EReminder item : reminders) {
            mReminder.delete(item.getId());
        }

        mMemo.delete(eMemoRemove.getId());
        Toast.makeText(this, R.string.item_deleted, Toast.LENGTH_SHORT).show();
        memoAdapter.removeItem(position);
        showNoResultsText();

        if (eMemoRemove.getCheck_id() != 0) {
            openPopupRemoveCheck();
        }
    }

    public void openCreateElement(View v) {
        Intent i = new Intent(this, MemoCreateActivity.class);
        startActivity(i);
    }

    /**
     * MEMO_ID opens MemoCreateActivity on an existing memo; openCreateElement sends no extra.
     */
    public void openMemoDetail(int position) {
        Intent i = new Intent(this, MemoCreateActivity.class);
        i.putExtra("MEMO_ID", items.get(position).getId());
        startActivity(i);
    }

    private void openPopupRemoveCheck() {
        FragmentManager fm = getSupportFragmentManager();
        PDynamicSelect dialogFragment = new PDynamicSelect();
        // No listener is given for the negative button, so declining keeps the check.
        dialogFragment.newInstance(this, R.string.title_remove_check_select, getString(R.string.message_remove_check_select), R.string.message_ok, R.string.message_ko, removeCheckConfirmListener, null).show(fm, "dialog");
    }

    /**
     * Still uses eMemoRemove from the last swipe, which confirmDelete has already deleted from
     * storage.
     */
    private void confirmRemoveCheck() {
        mCheck.delete(eMemoRemove.getCheck_id());
        Toast.makeText(this, R.string.item_deleted, Toast.LENGTH_SHORT).show();
    }

    public void openPopupFind(View w) {
        FragmentManager fm = getSupportFragmentManager();
        PFilter dialogFragment = PFilter.newInstance(this, this);
        dialogFragment.show(fm, "dialog");
    }

    /**
     * The date is turned from day-month-year into year-month-day order before querying. The
     * current adapter is kept, so the swipe helper attached to it stays valid.
     */
    public void filter(String filterText, String filterData) {
        long customerId = Preferences.getLongSharedPreferences(this, "SELECTED_CUSTOMER_ID", 0);
        items = mMemo.getByFilters(customerId, filterText, Data.toStringDate(filterData, "dd-MM-yyyy", "yyyy-MM-dd"), showPast);
        memoAdapter.setItems(items);
        memoAdapter.notifyDataSetChanged();
        showNoResultsText();
    }

    public void resetFilter() {
        // Lists every memo of the tab again, as before any search.
        items = mMemo.getItems(Preferences.getLongSharedPreferences(this, "SELECTED_CUSTOMER_ID", 0), showPast);
        memoAdapter.setItems(items);
        memoAdapter.notifyDataSetChanged();
        showNoResultsText();
    }

    /**
     * A null list is treated like an empty one and shows the no-results text.
     */
    public void showNoResultsText() {
        noResultsTV.setVisibility((items == null || items.size() == 0 ? View.VISIBLE : View.GONE));
    }

    /**
     * Sets the flag before setItems so the reload uses it, then colors this tab as selected and
     * the other as idle.
     */
    public void firstViewFlipper(View v) {
        showPast = true;
        setItems();
        viewFlipperBT1.setBackgroundResource(R.color.tab);
        viewFlipperBT1.setTextColor(getResources().getColor(R.color.white));
        viewFlipperBT2.setBackgroundResource(R.color.tab_1);
        viewFlipperBT2.setTextColor(getResources().getColor(R.color.full_opacity));
    }

    public void secondViewFlipper(View v) {
        showPast = false;
        setItems();
        viewFlipperBT1.setBackgroundResource(R.color.tab_1);
        viewFlipperBT1.setTextColor(getResources().getColor(R.color.full_opacity));
        viewFlipperBT2.setBackgroundResource(R.color.tab);
        viewFlipperBT2.setTextColor(getResources().getColor(R.color.white));
    }
}
