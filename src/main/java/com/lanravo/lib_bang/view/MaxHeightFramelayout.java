package com.lanravo.lib_bang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that is never taller than its max height (0 hides it; Integer.MAX_VALUE, the
 * default, lets it take its full content), so a card can fold and unfold it.
 */
public class MaxHeightFramelayout extends FrameLayout {
    private int mMaxHeight = Integer.MAX_VALUE;

    public MaxHeightFramelayout(Context context) {
        super(context);
    }

    public MaxHeightFramelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightFramelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = Math.max(0, maxHeight);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getMeasuredHeight() > mMaxHeight) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.EXACTLY));
        }
    }
}
