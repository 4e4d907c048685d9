/*
 * Wires up a top bar that already sits inside a screen's content view: it tints the background,
 * sets the title and hooks up the back and menu buttons. Nothing is inflated here; views are only
 * looked up by id, so content must contain the header ids. setTitle can change the title later
 * through the kept TextView.
 */
package com.cb.check_my_car.part;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cb.check_my_car.R;

/**
 * The bar at the top of a drawer screen (layout part_header_bar, included in the screen's layout).
 */
public class HeaderBar {

    private TextView titleTV;

    public HeaderBar(final DrawerLayout drawer, View content, Context ctx, final FragmentActivity activity,
                     LayoutInflater inflater, String title, boolean canGoBack, int colorRes) {
        // colorRes is a color resource id that ContextCompat resolves, not a color value.
        content.findViewById(R.id.HeaderRL).setBackgroundColor(ContextCompat.getColor(ctx, colorRes));
        titleTV = content.findViewById(R.id.HeaderTitleTV);
        setTitle(title);

        ImageButton backBT = content.findViewById(R.id.HeaderBackBT);
        // When canGoBack is false the button is GONE, so it takes no space and cannot be tapped.
        backBT.setVisibility(canGoBack ? View.VISIBLE : View.GONE);
        backBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the activity's own back handling, so any onBackPressed
                // override applies.
                activity.onBackPressed();
            }
        });

        content.findViewById(R.id.HeaderMenuBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time: CustomerCreateActivity locks the drawer while no vehicle exists.
                if (drawer.getDrawerLockMode(GravityCompat.END) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                    // Opens from the end edge, the same edge whose lock mode is checked above.
                    drawer.openDrawer(GravityCompat.END);
                }
            }
        });
    }

    public void setTitle(String title) {
        titleTV.setText(title);
    }
}
