package com.lanravo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Takes the height of the app's title bar (44dp), keeping content clear of a floating title bar.
 */
public class TitleBarEmptyView extends View {
    public TitleBarEmptyView(Context context) {
        super(context);
    }

    public TitleBarEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (44 * getResources().getDisplayMetrics().density + 0.5f));
    }
}
