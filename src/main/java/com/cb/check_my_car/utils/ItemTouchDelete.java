/*
 * Paints a red strip with a trash icon behind a RecyclerView row while it is swiped left, from an
 * ItemTouchHelper drawing callback. Other action states and right swipes draw nothing, and the
 * canvas comes back as passed.
 */
package com.cb.check_my_car.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.cb.check_my_car.R;

public class ItemTouchDelete {

    //Area rossa e icona cestino mentre la riga scorre a sinistra
    public static Canvas showDelete(Resources res, Paint p, Canvas c, RecyclerView.ViewHolder holder, float dX, float dY, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            View v = holder.itemView;
            p.setColor(Color.RED);
            // dX is negative here, so right + dX is the left edge of the revealed strip, which
            // widens as the row slides.
            c.drawRect(v.getRight() + dX, v.getTop(), v.getRight(), v.getBottom(), p);
            Bitmap icon = BitmapFactory.decodeResource(res, R.drawable.ico_delete);
            // The icon's left edge sits one and a half icon widths in from the row's right edge,
            // and the icon is centered vertically in the row.
            float left = v.getRight() - icon.getWidth() * 1.5f;
            float top = v.getTop() + (v.getHeight() - icon.getHeight()) / 2f;
            c.drawBitmap(icon, left, top, p);
        }
        return c;
    }
}
