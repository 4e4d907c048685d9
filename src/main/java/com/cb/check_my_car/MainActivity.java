/*
 * Builds the home screen: the header and drawer, a two-column grid of category tiles and the list
 * of the day's memos for the vehicle id kept in preferences. onCreate sets these up once, opens
 * CustomerCreateActivity when no customer exists, and starts the notification service. onResume
 * reloads the memos so that changes made elsewhere show on return. openMemoDetail and
 * openCreateCheck are public entry points that leave for the memo or a new check.
 */
package com.cb.check_my_car;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cb.check_my_car.entity.EAccount;
import com.cb.check_my_car.entity.EMemo;
import com.cb.check_my_car.list.LMemoHome;
import com.cb.check_my_car.list.LSubCategory;
import com.cb.check_my_car.model.MAccount;
import com.cb.check_my_car.model.MCustomer;
import com.cb.check_my_car.model.MMemo;
import com.cb.check_my_car.model.MReminder;
import com.cb.check_my_car.part.HeaderBar;
import com.cb.check_my_car.part.NavigationDrawer;
import com.cb.check_my_car.service.Services;
import com.cb.check_my_car.utils.Data;
import com.cb.check_my_car.utils.Preferences;

import java.util.ArrayList;

/**
 * Home: today's memos of the selected vehicle and the four category tiles.
 */
public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private RecyclerView memoRV;
    private RecyclerView categoryRV;
    private TextView noResultsTV;

    /**
     * The last memos loaded; openMemoDetail indexes it by position, so it must match what memoRV
     * shows.
     */
    private ArrayList<EMemo> items;

    private MAccount mAccount;
    private MCustomer mCustomer;
    private MMemo mMemo;
    private MReminder mReminder;
    private EAccount eAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setElements();
        getAccount();
        setParts();
        setCategories();
        checkCustomers();
        Services.startNotificationService(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setItems();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    private void setElements() {
        drawerLayout = findViewById(R.id.DrawerLayout);
        navigationView = findViewById(R.id.LeftMenu);
        memoRV = findViewById(R.id.ItemsRV);
        categoryRV = findViewById(R.id.CategoriesRV);
        noResultsTV = findViewById(R.id.NoResultsTV);

        mAccount = new MAccount(this);
        mCustomer = new MCustomer(this);
        mReminder = new MReminder(this);
        // MMemo gets the same MReminder that setItems later hands to LMemoHome.
        mMemo = new MMemo(this, mReminder);
    }

    private void getAccount() {
        eAccount = mAccount.getItem();
    }

    private void setParts() {
        new HeaderBar(drawerLayout, findViewById(android.R.id.content), this, this, getLayoutInflater(), getString(R.string.home), false, R.color.blue);
        // Category 0 is passed where CheckCreateActivity passes its own category.
        new NavigationDrawer(navigationView.getHeaderView(0), this, this, getLayoutInflater(), mAccount, mCustomer, eAccount, 0);
    }

    private void checkCustomers() {
        // The toast and the customer form appear on each onCreate while the customer list is
        // empty.
        if (mCustomer.getItems().size() == 0) {
            Toast.makeText(this, R.string.error_no_customer, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, CustomerCreateActivity.class));
        }
    }

    private void setCategories() {
        // Each tile is a third of the height passed, so two rows take a third of the screen.
        categoryRV.setAdapter(new LSubCategory(this, this, getResources().getStringArray(R.array.subcategories_array),
                getResources().obtainTypedArray(R.array.subcategories_images), 0, getResources().getDisplayMetrics().heightPixels / 2));
        // Two columns, so the tiles fill two rows.
        categoryRV.setLayoutManager(new GridLayoutManager(this, 2));
    }

    public void setItems() {
        // 0 when no vehicle has been selected.
        long customerId = Preferences.getLongSharedPreferences(this, "SELECTED_CUSTOMER_ID", 0);
        String today = Data.getStringData(this, Data.getTimestamp(this), "yyyy-MM-dd");
        // The day is bounded by two yyyy-MM-dd HH:mm strings: for a day D, "D 00:00" to "D 23:59".
        items = mMemo.getTodayItems(customerId, today + " 00:00", today + " 23:59");
        memoRV.setAdapter(new LMemoHome(this, this, mReminder, items));
        memoRV.setLayoutManager(new LinearLayoutManager(this));
        // An empty result shows the no-results text in place of the list.
        noResultsTV.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
    }

    public void openMemoDetail(int position) {
        Intent i = new Intent(this, MemoCreateActivity.class);
        i.putExtra("MEMO_ID", items.get(position).getId());
        startActivity(i);
    }

    public void openCreateCheck(int category) {
        Intent i = new Intent(this, CheckCreateActivity.class);
        // No CHECK_ID is sent, so CheckCreateActivity reads 0 and opens a new check of this
        // category.
        i.putExtra("CATEGORY", category);
        startActivity(i);
    }
}
