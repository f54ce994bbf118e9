/*
 * ViewPager that, on every touch event it receives, asks its ancestors not to intercept the
 * gesture. This keeps an enclosing scrolling list from taking a swipe away from it.
 */
package com.prirerix.home.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌在列表里的 ViewPager：横向拖动时不让父控件拦截事件。
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The request is made for every event, not just horizontal drags, so vertical moves that
        // start on the pager also stay with it. The view must be attached, because getParent() is
        // used without a check.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
