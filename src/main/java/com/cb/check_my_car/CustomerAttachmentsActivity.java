/*
 * Shows a customer's attachments in a two-column staggered grid and lets the user delete a chosen
 * subset. onCreate binds the views and models, reads the account and the intent extras, then
 * builds the list. The list is built only when both storage permissions are granted; otherwise a
 * request is made, and onRequestPermissionsResult builds it after a grant. Attachments come from
 * the database for a saved customer, or from the shared parameters bridge while a customer is
 * being created, and deletions follow the same split. deleteAttachments reads a boolean array,
 * parallel to the items and handed to the adapter, to learn which entries are marked.
 */
package com.cb.check_my_car;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;

import com.cb.check_my_car.entity.EAccount;
import com.cb.check_my_car.entity.ECustomerAttachment;
import com.cb.check_my_car.list.LCustomerAttachment;
import com.cb.check_my_car.model.MAccount;
import com.cb.check_my_car.model.MCustomer;
import com.cb.check_my_car.model.MCustomerAttachment;
import com.cb.check_my_car.part.NavigationDrawer;
import com.cb.check_my_car.utils.SingletonParametersBridge;

import java.util.ArrayList;

public class CustomerAttachmentsActivity extends AppCompatActivity {
    /**
     * Intent extra key for the customer id, read as an int by getExtra.
     */
    public static String ID_CUSTOMER = "ID_CUSTOMER";
    /**
     * Intent extra key; when true the attachments are read from and written to the parameters
     * bridge instead of the database.
     */
    public static String IS_CREATION = "IS_CREATION";
    /**
     * Key under which the bridge holds the attachment list during creation.
     */
    public static String ATTACHMENTS = "ATTACHMENTS";

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private RecyclerView attachmentsRV;
    private ArrayList<ECustomerAttachment> items;
    private LCustomerAttachment adapter;
    private MCustomerAttachment mCustomerAttachment;
    private MAccount mAccount;
    private MCustomer mCustomer;
    private EAccount eAccount;
    private boolean is_creation;
    private int id_customer;
    private SingletonParametersBridge bridge;
    private Button deleteBT;
    /**
     * One flag per entry of items, at the same index; it must be replaced whenever items changes
     * size, which setLists and deleteAttachments do.
     */
    private boolean[] items_delete;
    private static final int MY_PERMISSIONS_EXTERNAL_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachments);
        setElements();
        getAccount();
        // getExtra must run before setLists, which branches on is_creation and loads by
        // id_customer.
        getExtra();
        setLists();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Built in onResume, so the drawer header is rebuilt each time the activity comes back to
        // the front.
        setMenu();
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first, so back leaves the screen only when the drawer is shut.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)){
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_EXTERNAL_STORAGE: {
                // Both read and write results must be granted; on a denial no adapter is set and
                // the grid stays empty.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    setLists();
                }
                return;
            }
        }
    }

    private void setElements(){
        drawerLayout = findViewById(R.id.DrawerLayout);
        navigationView = findViewById(R.id.LeftMenu);
        attachmentsRV = findViewById(R.id.AttachmentsRV);
        deleteBT = findViewById(R.id.DeleteAttachmentsBT);

        mCustomerAttachment = new MCustomerAttachment(this);
        mAccount = new MAccount(this);
        mCustomer = new MCustomer(this);
    }

    private void getAccount(){
        eAccount = mAccount.getItem();
    }

    private void getExtra(){
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras both keep their defaults, false and 0, so the database branch is
            // taken with id 0.
            is_creation = extras.getBoolean(IS_CREATION);
            id_customer = extras.getInt(ID_CUSTOMER);
        }
    }

    private void setLists(){
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) || (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_EXTERNAL_STORAGE);
        } else {
            if (!is_creation){
                items = mCustomerAttachment.getFromIdElement(id_customer);
            } else {
                // During creation the attachments are shared through the parameters bridge
                bridge = SingletonParametersBridge.getInstance();
                // bridge is assigned only on this branch, and deleteAttachments writes back to it
                // only when is_creation is true.
                items = (ArrayList<ECustomerAttachment>) bridge.getParameter(ATTACHMENTS);
            }

            // A fresh all-false array sized to the list, so no entry starts marked.
            items_delete = new boolean[items.size()];
            adapter = new LCustomerAttachment(this, this, items, items_delete);
            attachmentsRV.setAdapter(adapter);

            RecyclerView.LayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            attachmentsRV.setLayoutManager(gridLayoutManager);
        }
    }

    private void setMenu(){
        new NavigationDrawer(navigationView.getHeaderView(0), this, this, getLayoutInflater(),
                mAccount, mCustomer, eAccount, 0);
    }

    public void displayDeleteButton (boolean display){
        deleteBT.setVisibility(display ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    public void deleteAttachments (View v){
        // Entries are removed from a copy so that items keeps its indexes aligned with
        // items_delete during the loop; with three items and flags true, false, true, the first
        // and third leave the copy and one remains.
        ArrayList<ECustomerAttachment>items_copy = new ArrayList<>(items);
        for (int i = 0; i < items_delete.length; i++) {
            if (items_delete[i]){
                if (!is_creation){
                    // Only a saved customer has database rows, so the row is deleted only outside
                    // creation.
                    mCustomerAttachment.delete(items_copy.get(items_copy.indexOf(items.get(i))).getId());
                }
                items_copy.remove(items.get(i));
            }
        }

        items = items_copy;
        if (is_creation){
            // Store the shortened list back in the bridge under the same key.
            bridge.addParameter(ATTACHMENTS, items);
        }
        items_delete = new boolean[items.size()];
        // Rebuilds the flags and adapter; outside creation it reloads items from the database,
        // which now lacks the deleted rows.
        setLists();
    }
}
