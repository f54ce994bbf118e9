package com.lanravo.mallLib.base.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

/**
 * The mall screens' name for the app's pull-to-refresh list LMBPullToRefreshListView.
 */
public class PullToRefreshListView extends LMBPullToRefreshListView {
    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
