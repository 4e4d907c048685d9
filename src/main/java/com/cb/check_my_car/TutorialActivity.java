/*
 * Shows a five-page tutorial in a ViewPager with a worm-animated page indicator. A check box
 * records in shared preferences whether the tutorial should be shown again. onCreate binds the
 * check box first, then builds the pager, then styles the indicator; the indicator field is only
 * assigned while the pager is built, so that order matters. The two open methods leave the
 * tutorial by starting the memo or the main screen as the root of a fresh task.
 */
package com.cb.check_my_car;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.cb.check_my_car.list.LTutorial;
import com.cb.check_my_car.utils.Customization;
import com.cb.check_my_car.utils.Preferences;
import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends FragmentActivity {

    /**
     * Preference key holding 1 to show the tutorial and 0 to hide it; 1 is used when nothing is
     * stored.
     */
    public static final String SHOW_PREFERENCES = "SHOW_PREFERENCES";
    //graphic elements
    private CheckBox checkCB;
    //PageIndicator
    private PageIndicatorView pageIndicatorView;

    //GENERIC
    private Customization customization;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        setElements();
        initViews();
        updateIndicator();
    }

    private void initViews() {
        LTutorial adapter = new LTutorial();
        adapter.setData(createPageList());

        ViewPager pager = findViewById(R.id.viewPager);
        pager.setAdapter(adapter);

        pageIndicatorView = findViewById(R.id.pageIndicatorView);
        pageIndicatorView.setViewPager(pager);
    }

    @NonNull
    private List<View> createPageList() {
        List<View> pageList = new ArrayList<>();
        pageList.add(createPageView(R.layout.activity_tutorial_1));
        pageList.add(createPageView(R.layout.activity_tutorial_2));
        pageList.add(createPageView(R.layout.activity_tutorial_3));
        pageList.add(createPageView(R.layout.activity_tutorial_4));
        pageList.add(createPageView(R.layout.activity_tutorial_5));
        return pageList;
    }

    @NonNull
    private View createPageView(int layoutId) {
        ViewGroup parent = findViewById(android.R.id.content);
        // The content view is passed only so the page's root layout params are resolved; with
        // attachToRoot false the page comes back unattached, ready for the pager's adapter.
        return LayoutInflater.from(this)
                .inflate(layoutId, parent, false);
    }

    private void setElements() {
        checkCB = findViewById(R.id.TutorialCB);
        long show_preferences = Preferences.getLongSharedPreferences(this, SHOW_PREFERENCES, 1L);
        // Checked means do not show again, so the box starts checked only when the stored value is
        // 0. With no stored value it starts unchecked.
        checkCB.setChecked(show_preferences == 0L);
        customization = new Customization();
    }


    private void updateIndicator() {
        pageIndicatorView.setAnimationType(AnimationType.WORM);
        pageIndicatorView.setRadius(5);

    }

    /**
     * start memo Activity
     *
     */
    public void openCalendar(View v) {
        Intent i = new Intent(this, MemoActivity.class);
        // Both exits clear the task, so Back does not return to the tutorial.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * start main Activity
     *
     */
    public void openMain(View v) {
        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * method on click of the check box, saves whether the tutorial is shown again (checked means not shown)
     * @param v view
     */
    public void updateTutorialCheck(View v) {
        // Mirror of the read in setElements: checked stores 0 and unchecked stores 1.
        Preferences.setLongSharedPreferences(this, SHOW_PREFERENCES,checkCB.isChecked() ? 0L : 1L);
    }

}
