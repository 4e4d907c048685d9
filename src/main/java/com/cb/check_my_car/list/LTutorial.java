/*
 * Serves a caller-supplied list of views as ViewPager pages, in list order. setData swaps the list
 * and tells the pager, and each view is its own page key: it is added on instantiate and removed
 * on destroy.
 */
package com.cb.check_my_car.list;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the tutorial: the given views, in order.
 */
public class LTutorial extends PagerAdapter {

    private List<View> pages = new ArrayList<>();

    public void setData(List<View> data) {
        // The list is held, not copied, so the pager sees later changes to it only after another
        // setData or notifyDataSetChanged.
        pages = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() { return pages.size(); }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is added as it is, so it must have no parent when its position is instantiated;
        // addView throws otherwise.
        View v = pages.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) { return view == object; }
}
