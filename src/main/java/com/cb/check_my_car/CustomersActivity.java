/*
 * Lists the stored customers, lets the user choose which one is selected, deletes a customer
 * together with the records filed under it, and allows creating customers only once the pro
 * purchase is recorded. The selected customer's id is kept in shared preferences under
 * SELECTED_CUSTOMER_ID and read whenever the list or the chooser popup is built. Deleting is
 * two-step: a left swipe saves the customer and its position in fields, and the confirm dialog's
 * buttons call confirmDelete or discardDelete. Buying runs as a chain of callbacks (purchase flow,
 * then inventory query, then consume), and only a successful consume writes the pro flag. The
 * can_buy flag lets only one purchase flow run at a time.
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
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cb.check_my_car.entity.EAccount;
import com.cb.check_my_car.entity.ECheck;
import com.cb.check_my_car.entity.ECheckAttachment;
import com.cb.check_my_car.entity.ECustomer;
import com.cb.check_my_car.entity.ECustomerAttachment;
import com.cb.check_my_car.entity.EMemo;
import com.cb.check_my_car.entity.EReminder;
import com.cb.check_my_car.list.LCustomer;
import com.cb.check_my_car.model.MAccount;
import com.cb.check_my_car.model.MCheck;
import com.cb.check_my_car.model.MCheckAttachment;
import com.cb.check_my_car.model.MCustomer;
import com.cb.check_my_car.model.MCustomerAttachment;
import com.cb.check_my_car.model.MMemo;
import com.cb.check_my_car.model.MReminder;
import com.cb.check_my_car.part.HeaderBar;
import com.cb.check_my_car.part.NavigationDrawer;
import com.cb.check_my_car.popup.PDynamicSelect;
import com.cb.check_my_car.popup.PSelectCustomer;
import com.cb.check_my_car.util.IabHelper;
import com.cb.check_my_car.util.IabResult;
import com.cb.check_my_car.util.Inventory;
import com.cb.check_my_car.util.Purchase;
import com.cb.check_my_car.utils.ItemTouchDelete;
import com.cb.check_my_car.utils.Preferences;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;

public class CustomersActivity extends AppCompatActivity {

	/**
	 * Log tag used only by the billing setup callback.
	 */
	private final static String TAG = "TAG LOG";

	private DrawerLayout drawerLayout;
	private NavigationView navigationView;
	private FloatingActionButton changeBT;
	private FloatingActionButton addElementBT;
    private RecyclerView customerRV;
    private LCustomer customerAdapter;
	private NavigationDrawer navigationDrawer;
	private PSelectCustomer pSelectCustomer;
	private ArrayList<ECustomer> items;
	/**
	 * Customer waiting for the delete dialog's answer; set by a left swipe and read by
	 * confirmDelete.
	 */
	private ECustomer eCustomerDelete;
	private MAccount mAccount;
	private MCustomer mCustomer;
	private MCustomerAttachment mCustomerAttachment;
	private MCheck mCheck;
	private MCheckAttachment mCheckAttachment;
	private MMemo mMemo;
	private MReminder mReminder;
	private EAccount eAccount;
	/**
	 * False until getProVersion finds the stored flag or a consume succeeds; openCreateElement
	 * checks it.
	 */
	private boolean pro_version;
    /**
     * One Paint reused on every swipe frame drawn through ItemTouchDelete.
     */
    private Paint p = new Paint();
    /**
     * Adapter position of the swiped row, passed to confirmDelete so the matching row leaves the
     * adapter.
     */
    private int selectedPosition;
	private IabHelper mHelper;
	/**
	 * Cleared when a purchase flow is launched. Every billing callback sets it back, and so does
	 * an activity result that billing does not handle, so a new flow can start after any outcome.
	 */
	private boolean can_buy = true;
	// The one touch helper on the list; each new list detaches the one before.
	private ItemTouchHelper itemTouchHelper;

	/**
	 * Drag flags are 0, so rows can't be dragged; swipes are allowed in both directions.
	 */
	ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0,ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT ) {

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
			// Returning false means a row is never moved.
			return false;
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
			int position = viewHolder.getAdapterPosition();
			if (direction == ItemTouchHelper.LEFT){
				// The position indexes items, the same list the adapter was built on in setItems,
				// so both point to the same customer.
				eCustomerDelete = items.get(position);
                selectedPosition = position;
				openPopupDelete();
			} else {
				// A right swipe deletes nothing: the row is drawn again in its place.
				customerAdapter.notifyItemChanged(position);
			}
		}

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // The canvas that ItemTouchDelete.showDelete returns is the one passed to the default
            // drawing, so its output sits under the row as it slides.
            super.onChildDraw(ItemTouchDelete.showDelete(getResources(), p, c, viewHolder, dX, dY, actionState), recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    };

	private DialogInterface.OnClickListener confirmDeleteItem = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

			// Uses the position saved by the swipe, because the dialog callback has no other link
			// to the row.
			confirmDelete(selectedPosition);
		}
	};

	private DialogInterface.OnClickListener discardDeleteItem = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Rebuilding the list brings back the row that was swiped away.
			discardDelete();
		}
	};

    private DialogInterface.OnClickListener buyProVersionListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            openBuyProVersion();
        }
    };

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			can_buy = true;
			// The failure check runs first, so purchase is read only when the result succeeded,
			// and only the pro SKU starts consumption.
			if (!result.isFailure() && purchase.getSku().equals("com.checkmycars.proversion")) {
				consumeItem();
			}
		}
	};

	IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			can_buy = true;

			if(!result.isFailure()){
				// Consumes the pro purchase found in the inventory; mConsumeFinishedListener
				// handles the outcome.
				mHelper.consumeAsync(inventory.getPurchase("com.checkmycars.proversion"), mConsumeFinishedListener);
			}
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			can_buy = true;

			if (result.isSuccess()) {
				// Stores 1; getProVersion treats any nonzero value as pro, so the flag also holds
				// after a restart.
				Preferences.setLongSharedPreferences(CustomersActivity.this, "com.checkmycars.proversion", 1);
				pro_version = true;
			}
		}
	};

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customers);

        // Order matters: setElements finds the buttons setColors styles and builds the models,
        // getAccount loads the account setParts hands to the drawer, and startInAppPurchase
        // creates mHelper before onActivityResult can use it.
        setElements();
		setColors();
		getAccount();
		setParts();
		startInAppPurchase();
		getProVersion();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// The list is rebuilt on every resume, so customers added or edited in
		// CustomerCreateActivity show up on return.
		setItems();
	}

	@Override
	public void onBackPressed() {
		// The drawer on the END side closes first; only a second back press leaves the screen.
		if(drawerLayout.isDrawerOpen(GravityCompat.END)){
			drawerLayout.closeDrawer(GravityCompat.END);
		}
		else{
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// handleActivityResult returns true for results of the billing flow. Any other result
		// re-enables buying and goes to the default handling.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			can_buy = true;
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHelper != null) mHelper.dispose();
		// Cleared after dispose so a second dispose can't happen through this field.
		mHelper = null;
	}

	private void setElements(){
		drawerLayout = findViewById(R.id.DrawerLayout);
		navigationView = findViewById(R.id.LeftMenu);
		customerRV = findViewById(R.id.ItemsRV);
		changeBT = findViewById(R.id.CangeBT);
		addElementBT = findViewById(R.id.AddElementBT);

		mAccount = new MAccount(this);
		mCustomer = new MCustomer(this);
		mCustomerAttachment = new MCustomerAttachment(this);
		mCheck = new MCheck(this);
		mCheckAttachment = new MCheckAttachment(this);
		mReminder = new MReminder(this);
		// The memo model is given the reminder model.
		mMemo = new MMemo(this, mReminder);
	}

	public void setColors(){
		// These are resource ids, not color values, which is why the setters ending in ResId are
		// used below.
		int color = R.color.button_1;
		int colorPressed = R.color.button_1_pressed;

		FloatingActionMenu floatingMenu = findViewById(R.id.FloatingActionMenu);
		floatingMenu.setMenuButtonColorNormalResId(color);
		floatingMenu.setMenuButtonColorPressedResId(colorPressed);
		floatingMenu.setMenuButtonColorRippleResId(colorPressed);
		changeBT.setColorNormalResId(color);
		changeBT.setColorPressedResId(colorPressed);
		changeBT.setButtonSize(FloatingActionButton.SIZE_MINI);
		addElementBT.setColorNormalResId(color);
		addElementBT.setColorPressedResId(colorPressed);
		addElementBT.setButtonSize(FloatingActionButton.SIZE_MINI);
	}
	
	private void getAccount(){
		eAccount = mAccount.getItem();
	}

	private void setParts(){
		new HeaderBar(drawerLayout, findViewById(android.R.id.content), this, this, getLayoutInflater(), getString(R.string.customers), true, R.color.blue);
		// Kept in a field because updateSelectedCustomer calls updateCustomer on it.
		navigationDrawer = new NavigationDrawer(navigationView.getHeaderView(0), this, this, getLayoutInflater(), mAccount, mCustomer, eAccount, 0);
	}

	private void startInAppPurchase(){
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		// Only the setup result is logged. No other step waits for setup to finish.
		mHelper = new IabHelper(this, base64EncodedPublicKey);
		mHelper.startSetup(new
									   IabHelper.OnIabSetupFinishedListener() {
										   public void onIabSetupFinished(IabResult result) {
											   if (!result.isSuccess()) {
												   Log.d(TAG, "In-app Billing failed:" + result);
											   } else {
												   Log.d(TAG, "In-app Billing is set up OK");
											   }
										   }
									   });
	}

	public void consumeItem() {
		// Purchase-finished calls this; the inventory listener then finds and consumes the pro
		// purchase.
		mHelper.queryInventoryAsync(mReceivedInventoryListener);
	}

	private void getProVersion(){
		// The default 0 means not pro when the key was never written.
		if(Preferences.getLongSharedPreferences(this, "com.checkmycars.proversion", 0) != 0) {
			pro_version = true;
		}
	}

	public void setItems(){
		items = mCustomer.getItems();

		// With no customer chosen, id 0 is looked up. The result goes to the adapter together with
		// the whole list.
		long customerId = Preferences.getLongSharedPreferences(this, "SELECTED_CUSTOMER_ID", 0);
		ECustomer eCustomer = mCustomer.getById(customerId);

		// A new adapter is built on each call over the freshly loaded items, so swipe, detail and
		// selection positions all index this same list.
		customerAdapter = new LCustomer(this, this, items, eCustomer);
		customerRV.setAdapter(customerAdapter);
		customerRV.setLayoutManager(new LinearLayoutManager(this));

		// Detaches the previous helper before a new one is attached, so only one helper handles
		// swipes on the list.
		if (itemTouchHelper != null) itemTouchHelper.attachToRecyclerView(null);
		itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
		itemTouchHelper.attachToRecyclerView(customerRV);
	}

	public void openPopupDelete(){
		FragmentManager fm = getSupportFragmentManager();
		PDynamicSelect pDynamicSelect = new PDynamicSelect()
				.newInstance(
						this,
						R.string.title_delete_item,
						getString(R.string.message_delete_item),
						R.string.message_ok,
						R.string.message_ko,
						confirmDeleteItem,
						discardDeleteItem);
		pDynamicSelect.show(fm, "dialog");
	}

	public void discardDelete(){
		setItems();
	}

	public void confirmDelete(int position){
        // Children go before their parents: customer attachments first; then each check's
        // attachments, then the check; then each memo's reminders, then the memo; the customer is
        // deleted last.
        ArrayList<ECustomerAttachment> attachments = mCustomerAttachment.getFromIdElement(eCustomerDelete.getId());
        for(ECustomerAttachment item : attachments){
            mCustomerAttachment.delete(item.getId());
        }
		ArrayList<ECheck> checks = mCheck.getFromIdElement(eCustomerDelete.getId());
		for(ECheck item : checks){
			ArrayList<ECheckAttachment> checkAttachments = mCheckAttachment.getFromIdElement(item.getId());
			for(ECheckAttachment item2 : checkAttachments){
				mCheckAttachment.delete(item2.getId());
			}
			mCheck.delete(item.getId());
		}
		ArrayList<EMemo> memos = mMemo.getFromIdElement(eCustomerDelete.getId());
		for(EMemo item : memos){
			ArrayList<EReminder> reminders = mReminder.getByMemoId(item.getId());
			for(EReminder item2 : reminders){
				mReminder.delete(item2.getId());
			}
			mMemo.delete(item.getId());
		}
		mCustomer.delete(eCustomerDelete.getId());
        Toast.makeText(this, R.string.item_deleted, Toast.LENGTH_SHORT).show();
		customerAdapter.removeItem(position);
		// checkCustomers reads items to decide whether no customer is left.
		checkCustomers();
	}
	
    public void openCreateElement(View v){
    	// Without the pro flag the purchase popup opens instead of the create screen.
    	if(pro_version){
			Intent i = new Intent(this, CustomerCreateActivity.class);
			startActivity(i);
		}
		else{
			openPopupProVersion();
		}
    }

	public void openBuyProVersion(){
		// Ignores taps while a flow is already running; can_buy stays false until a billing
		// callback or an unhandled activity result resets it.
		if(can_buy) {
			can_buy = false;
			// Request code 10001 returns through onActivityResult, where
			// mHelper.handleActivityResult routes it to mPurchaseFinishedListener.
			mHelper.launchPurchaseFlow(this, "com.checkmycars.proversion", 10001, mPurchaseFinishedListener, "mypurchasetoken");
		}
	}

    public void openCustomerDetail(int position) {
		Intent i = new Intent(this, CustomerCreateActivity.class);
		// The position indexes items, so it must come from the adapter built on the current list.
		i.putExtra("CUSTOMER_ID", items.get(position).getId());
		startActivity(i);
    }

	private void checkCustomers(){
		// When the list is empty, the create screen opens right away with a notice, so a customer
		// can be added at once.
		if(items.size() == 0){
			Toast.makeText(this, R.string.error_no_customer, Toast.LENGTH_SHORT).show();
			Intent i = new Intent(this, CustomerCreateActivity.class);
			startActivity(i);
		}
	}

	public void openPopupProVersion(){
		FragmentManager fm = getSupportFragmentManager();
		PDynamicSelect pDynamicSelect = new PDynamicSelect()
				.newInstance(
						this,
						R.string.title_pro_feature_add_vehicle,
						getString(R.string.message_pro_feature),
						R.string.buy_now,
						R.string.cancel,
						buyProVersionListener,
						null);
		pDynamicSelect.show(fm, "dialog");
	}

	public void openPopupCustomers(View v){
		long customerId = Preferences.getLongSharedPreferences(this, "SELECTED_CUSTOMER_ID", 0);
		ECustomer eCustomer = mCustomer.getById(customerId);

		FragmentManager fm = getSupportFragmentManager();
		// The popup is given the current items; its choice comes back as a position into that list
		// through updateSelectedCustomer.
		this.pSelectCustomer = PSelectCustomer.newInstance(this, this, items, eCustomer);
		this.pSelectCustomer.show(fm, "dialog");
	}

	public void updateSelectedCustomer(int position){
		// Stores the chosen id, refreshes the drawer, and rebuilds the list so the new selection
		// shows. Then the popup is dismissed and its reference dropped.
		Preferences.setLongSharedPreferences(this, "SELECTED_CUSTOMER_ID", items.get(position).getId());
		Toast.makeText(this, R.string.customer_changed, Toast.LENGTH_SHORT).show();
		navigationDrawer.updateCustomer();
		setItems();
		this.pSelectCustomer.dismiss();
		this.pSelectCustomer = null;
	}
	
}
