/*
 * A ViewPager whose swiping can be switched off. With scanScroll false, both touch methods return
 * false before ViewPager sees the event, so the pager neither takes touches from its children nor
 * scrolls by dragging.
 */
package com.lanravo.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of a picture carousel; setScanScroll(false) stops swiping (e.g. with one picture).
 */
public class LoopViewPager extends ViewPager {
    /**
     * The default of true keeps normal paging until it is switched off.
     */
    private boolean scanScroll = true;

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }
}
