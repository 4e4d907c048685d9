/*
 * Fills the navigation drawer header with the account email and the selected vehicle's name, and
 * binds each menu row to the screen it starts. Plain rows start their activity with no extra. The
 * four category rows also carry a 1-based index as the CATEGORY extra and take their labels from
 * subcategories_array. Logout writes 0 as the account's automatic-login value and then starts the
 * login screen in a fresh task. updateCustomer can be called again after the selection changes to
 * refresh the shown name.
 */
package com.cb.check_my_car.part;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cb.check_my_car.CategoriesActivity;
import com.cb.check_my_car.CustomersActivity;
import com.cb.check_my_car.FindActivity;
import com.cb.check_my_car.LoginActivity;
import com.cb.check_my_car.MainActivity;
import com.cb.check_my_car.MemoActivity;
import com.cb.check_my_car.NotificationActivity;
import com.cb.check_my_car.R;
import com.cb.check_my_car.SettingsActivity;
import com.cb.check_my_car.TutorialActivity;
import com.cb.check_my_car.entity.EAccount;
import com.cb.check_my_car.entity.ECustomer;
import com.cb.check_my_car.model.MAccount;
import com.cb.check_my_car.model.MCustomer;
import com.cb.check_my_car.utils.Preferences;

/**
 * Fills the drawer, which lives in the NavigationView's header view (layout part_navigation_drawer).
 * category (1..4) marks the row of the open category; 0 marks none.
 */
public class NavigationDrawer {

    private Context ctx;
    private MCustomer mCustomer;
    private TextView customerTV;

    public NavigationDrawer(View headerView, final Context ctx, FragmentActivity activity, LayoutInflater inflater,
                            final MAccount mAccount, MCustomer mCustomer, final EAccount eAccount, int category) {
        this.ctx = ctx;
        // Kept so updateCustomer can read the selected vehicle again after construction.
        this.mCustomer = mCustomer;

        // No account yet (settings can open without one): no email.
        ((TextView) headerView.findViewById(R.id.MenuEmailTV)).setText(eAccount != null ? eAccount.getEmail() : "");
        customerTV = headerView.findViewById(R.id.MenuCustomerTV);
        updateCustomer();

        setRow(headerView, R.id.MenuHomeTV, MainActivity.class, 0);
        setRow(headerView, R.id.MenuMemosTV, MemoActivity.class, 0);
        setRow(headerView, R.id.MenuFindTV, FindActivity.class, 0);
        setRow(headerView, R.id.MenuCustomersTV, CustomersActivity.class, 0);
        setRow(headerView, R.id.MenuNotificationsTV, NotificationActivity.class, 0);
        setRow(headerView, R.id.MenuSettingsTV, SettingsActivity.class, 0);
        setRow(headerView, R.id.MenuTutorialTV, TutorialActivity.class, 0);

        // The array needs at least four entries, or categories[i] throws for the rows past its
        // end.
        String[] categories = ctx.getResources().getStringArray(R.array.subcategories_array);
        int[] ids = {R.id.MenuCategory1TV, R.id.MenuCategory2TV, R.id.MenuCategory3TV, R.id.MenuCategory4TV};
        for (int i = 0; i < ids.length; i++) {
            // i + 1 numbers the categories 1..4 and leaves 0 free to mean no extra; for example,
            // the third row sends CATEGORY 3 and is marked when category is 3.
            TextView row = setRow(headerView, ids[i], CategoriesActivity.class, i + 1);
            row.setText(categories[i]);
            if (category == i + 1) {
                // The mark is blue: white text keeps it readable.
                row.setBackgroundResource(R.drawable.border_left_menu_3);
                row.setTextColor(ContextCompat.getColor(ctx, R.color.white));
            }
        }

        headerView.findViewById(R.id.MenuLogoutTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an account there is nothing to update, but the login screen still opens.
                if (eAccount != null) mAccount.updateAutomaticLogin(eAccount.getId(), 0);
                Intent i = new Intent(ctx, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK drops every activity in the current task, so
                // back from the login screen cannot return to a screen behind it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ctx.startActivity(i);
            }
        });
    }

    // Name of the selected vehicle, "" when none is selected.
    public void updateCustomer() {
        // The id is read from shared preferences on each call and defaults to 0 when none is
        // stored; a null from getById leaves the name empty.
        ECustomer eCustomer = mCustomer.getById(Preferences.getLongSharedPreferences(ctx, "SELECTED_CUSTOMER_ID", 0));
        customerTV.setText(eCustomer != null ? eCustomer.toStringName() : "");
    }

    // A tap on the row opens c; category, when not 0, goes along as the CATEGORY extra.
    private TextView setRow(View headerView, int id, final Class<?> c, final int category) {
        TextView row = headerView.findViewById(id);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ctx, c);
                if (category != 0) {
                    i.putExtra(CategoriesActivity.CATEGORY, category);
                }
                ctx.startActivity(i);
            }
        });
        return row;
    }
}
