/*
 * Measures to the status bar's height, using LocalDisplay.STATUS_BAR_HEIGHT when it is set and
 * otherwise reading the platform's status_bar_height dimension. The width follows the parent's
 * spec in the usual way.
 */
package com.lanravo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanravo.base.LocalDisplay;

/**
 * Takes the height of the status bar, for pages drawn under a translucent status bar.
 */
public class StatusBarEmptyView extends View {
    public StatusBarEmptyView(Context context) {
        super(context);
    }

    public StatusBarEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = LocalDisplay.STATUS_BAR_HEIGHT;
        // 0 means the height is not known yet. If the resource is missing too, the view measures 0
        // high.
        if (height == 0) {
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}
