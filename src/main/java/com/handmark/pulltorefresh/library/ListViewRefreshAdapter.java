/*
 * Connects a ListView pull-to-refresh view to the paging adapter: pull-down loads type 0 at
 * pullPage and pull-up loads type 1 at mPage.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.widget.ListView;

public class ListViewRefreshAdapter extends GenericRefreshAdapter implements PullToRefreshBase.OnRefreshListener2<ListView> {

	public ListViewRefreshAdapter(Context context, LoadCallback callback) {
		super(context, callback);
	}
	
	public ListViewRefreshAdapter(Context context, LoadCallback callback, int page) {
		super(context, callback, page);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		load(0, pullPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		load(1, this.mPage);
	}
	
	/**
	 * load hands mAdapterView to its task, so bind before loading; totalCount sets the full-page
	 * size.
	 */
	public void bindLazyLoading(PullToRefreshAdapterViewBase<ListView> adapterView, int totalCount) {
		this.totalCount = totalCount;
		adapterView.setOnRefreshListener(this);
		mAdapterView = adapterView;
	}
}
