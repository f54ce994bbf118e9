/*
 * GridView measured with an AT_MOST height that is too large to be a real limit. GridView then
 * reports the full height of all its rows, and the scroll container around it does the scrolling.
 */
package com.prirerix.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView：高度撑开显示全部条目，用在 ScrollView 里。
 */
public class NoRollingGridView extends GridView {

    public NoRollingGridView(Context context) {
        super(context);
    }

    public NoRollingGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoRollingGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The >> 2 is needed because MeasureSpec keeps the mode in the top two bits and the size
        // in the lower 30. A larger value would spill into the mode bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
