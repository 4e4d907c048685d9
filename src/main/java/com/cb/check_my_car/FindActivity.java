/*
 * Searches the checks of the customer selected in preferences. A filter popup opens as soon as the
 * screen is created. filter loads checks that match a text and a date for that customer and shows
 * them in a list. The adapter is created on the first search and only refilled afterwards.
 * resetFilter empties the list. After both, a no-results label is shown when there is nothing to
 * list. Tapping a result opens that check's detail on a given tab.
 */
package com.cb.check_my_car;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cb.check_my_car.entity.EAccount;
import com.cb.check_my_car.entity.ECheck;
import com.cb.check_my_car.list.LCheck;
import com.cb.check_my_car.model.MAccount;
import com.cb.check_my_car.model.MCheck;
import com.cb.check_my_car.model.MCheckAttachment;
import com.cb.check_my_car.model.MCustomer;
import com.cb.check_my_car.part.HeaderBar;
import com.cb.check_my_car.part.NavigationDrawer;
import com.cb.check_my_car.popup.PFilter;
import com.cb.check_my_car.utils.Data;
import com.cb.check_my_car.utils.Preferences;

import java.util.ArrayList;

public class FindActivity extends AppCompatActivity {

	private DrawerLayout drawerLayout;
	private NavigationView navigationView;
	private TextView noResultsTV;
	private RecyclerView checkRV;
    private LCheck checkAdapter;
	private ArrayList<ECheck> items;
	private EAccount eAccount;
	private MAccount mAccount;
	private MCustomer mCustomer;
	private MCheck mCheck;
	private MCheckAttachment mCheckAttachment;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);

        setElements();
		getAccount();
		setParts();
		// Passes null because openPopupFind never reads its View argument.
		openPopupFind(null);
    }

	@Override
	public void onBackPressed() {
		if(drawerLayout.isDrawerOpen(GravityCompat.END)){
			drawerLayout.closeDrawer(GravityCompat.END);
		}
		else{
			super.onBackPressed();
		}
	}

	private void setElements(){
		drawerLayout = findViewById(R.id.DrawerLayout);
		navigationView = findViewById(R.id.LeftMenu);
		checkRV = findViewById(R.id.ItemsRV);
		noResultsTV = findViewById(R.id.NoResultsTV);
		
		mCheck = new MCheck(this);
		mAccount = new MAccount(this);
		mCustomer = new MCustomer(this);
		mCheckAttachment = new MCheckAttachment(this);
	}
	
	private void getAccount(){
		eAccount = mAccount.getItem();
	}



	private void setParts(){
		new HeaderBar(drawerLayout, findViewById(android.R.id.content), this, this, getLayoutInflater(), getString(R.string.find_1), true, R.color.blue);
		// The drawer object isn't kept; nothing here refreshes it later.
		new NavigationDrawer(navigationView.getHeaderView(0), this, this, getLayoutInflater(), mAccount, mCustomer, eAccount, 0);
	}

	public void openPopupFind(View w){
		FragmentManager fm = getSupportFragmentManager();
		PFilter.newInstance(this, this).show(fm, "dialog");
	}

	public void filter(String filterText, String filterData){
		long customerId = Preferences.getLongSharedPreferences(this, "SELECTED_CUSTOMER_ID", 0);
		// Category 0 and the selected customer id (0 when none is stored) go to the query. The
		// date arrives as dd-MM-yyyy and is converted to yyyy-MM-dd before it is passed on.
		items = mCheck.getByCategoryId(0, customerId, filterText, Data.toStringDate(filterData, "dd-MM-yyyy", "yyyy-MM-dd"));
		// The adapter and layout manager are set up once. Later searches swap the list and call
		// notifyDataSetChanged.
		if(checkAdapter == null){
			checkAdapter = new LCheck(this, this, mCheckAttachment, items);
			checkRV.setAdapter(checkAdapter);
			checkRV.setLayoutManager(new LinearLayoutManager(this));
		}
		else {
			checkAdapter.setItems(items);
			checkAdapter.notifyDataSetChanged();
		}
		showNoResultsText();
	}

	public void showNoResultsText(){
		// Shown when items is null (no search run yet) or empty, and hidden otherwise.
		noResultsTV.setVisibility(items == null || items.size() == 0 ? View.VISIBLE : View.GONE);
	}

	public void resetFilter(View v){
		// An empty list instead of null keeps openCheckDetail positions in step with the refreshed
		// adapter.
		items = new ArrayList<ECheck>();
		if(checkAdapter != null){
			checkAdapter.setItems(items);
			checkAdapter.notifyDataSetChanged();
		}
		showNoResultsText();
	}

	public void openCheckDetail(int position, int tab){
		Intent i = new Intent(this, CheckCreateActivity.class);
		// The position indexes the current items, so it must come from the adapter holding the
		// same list.
		i.putExtra("CHECK_ID", items.get(position).getId());
		i.putExtra("CATEGORY", items.get(position).getCategory());
		i.putExtra("TAB", tab);
		startActivity(i);
	}
}
