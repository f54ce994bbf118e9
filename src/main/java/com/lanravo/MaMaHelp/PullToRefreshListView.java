package com.lanravo.MaMaHelp;

import android.content.Context;
import android.util.AttributeSet;

import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

/**
 * The pull-to-refresh list of the app package's screens and layouts: the library's
 * LMBPullToRefreshListView (with its listener interfaces) under the name these screens use.
 */
public class PullToRefreshListView extends LMBPullToRefreshListView {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
