package com.lanravo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A header that scrolls away above a page of lists, then hands the scrolling to the current list:
 * Pull2RefreshScrollableLayout without the pull to refresh.
 */
public class ScrollableLayout extends Pull2RefreshScrollableLayout {
    public ScrollableLayout(Context context) {
        super(context);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
