/*
 * Forwards every scroll change to an optional ScrollViewListener after ScrollView has handled it.
 * The listener gets this view plus the new and old x and y.
 */
package com.prirerix.home.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 把滚动位置告诉 ScrollViewListener 的 ScrollView
 */
public class MallHomePageScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener;

    public MallHomePageScrollView(Context context) {
        super(context);
    }

    public MallHomePageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            // Runs on every scroll change, so listener work here affects scrolling smoothness.
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
