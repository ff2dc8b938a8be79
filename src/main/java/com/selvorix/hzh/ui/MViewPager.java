package com.selvorix.hzh.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The main screen's pager: pages change from the bottom tabs only, not by swiping.
 */
public class MViewPager extends ViewPager {

    public MViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so every touch goes to the page's own views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Swipes are ignored; only setCurrentItem changes the page.
        return false;
    }
}
