// Stand-in for com.romandanylyk:pageindicatorview, which no registry here serves: only what
// TutorialActivity calls. One dot per page of the ViewPager's adapter, the current one coloured;
// with WORM the current dot stretches towards the next page while the pager scrolls.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.rd.animation.type.AnimationType;

public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {

    /**
     * Colours are fixed here, unlike the library, where setSelectedColor and setUnselectedColor
     * change them.
     */
    private static final int UNSELECTED = 0xFFBDBDBD, SELECTED = 0xFF1565C0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ViewPager viewPager;
    private AnimationType animationType;
    private float radius;
    private int position;
    private float offset;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attrs and defStyleAttr are only passed to View and the radius is fixed at 6dp,
        // unlike the library's view, which reads its own XML attributes such as radius, colours
        // and animation type.
        radius = 6 * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        position = pager.getCurrentItem();
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setAnimationType(AnimationType type) {
        animationType = type;
        invalidate();
    }

    /** radius in dp */
    public void setRadius(int dp) {
        radius = dp * getResources().getDisplayMetrics().density;
        requestLayout();
        invalidate();
    }

    private int getCount() {
        return viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
    }

    // Dots are 2r wide with 2r between them.
    private float centerX(float i) {
        return getPaddingLeft() + radius + i * 4 * radius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = getCount();
        int w = (int) Math.ceil(n == 0 ? 0 : (4 * n - 2) * radius) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = getCount();
        if (n == 0) return;
        float cy = getPaddingTop() + radius;
        paint.setColor(UNSELECTED);
        for (int i = 0; i < n; i++) {
            canvas.drawCircle(centerX(i), cy, radius, paint);
        }
        paint.setColor(SELECTED);
        if (animationType == AnimationType.WORM) {
            // The head reaches the next dot in the first half of the scroll, the tail in the second.
            float step = 4 * radius;
            rect.set(centerX(position) - radius + step * Math.max(0, 2 * offset - 1), cy - radius,
                    centerX(position) + radius + step * Math.min(1, 2 * offset), cy + radius);
            canvas.drawRoundRect(rect, radius, radius, paint);
        } else {
            canvas.drawCircle(centerX(Math.round(position + offset)), cy, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        offset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
