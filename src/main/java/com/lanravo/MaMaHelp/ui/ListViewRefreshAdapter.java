/*
 * Adapter for a pull-to-refresh ListView. Pulling down calls the inherited load with type 0 and
 * pullPage, and pulling up calls it with type 1 and mPage.
 */
package com.lanravo.MaMaHelp.ui;

import android.content.Context;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class ListViewRefreshAdapter extends GenericRefreshAdapter implements PullToRefreshBase.OnRefreshListener2<ListView> {
	public ListViewRefreshAdapter(Context context, LoadCallback callback) {
		super(context, callback);
	}
	
	public ListViewRefreshAdapter(Context context, LoadCallback callback, int ITEM_VIEW_TYPE){
		super(context, callback, ITEM_VIEW_TYPE);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		load(0, pullPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		load(1, mPage);
	}
	
	/**
	 * Records the total count, makes this the view's two-way refresh listener, and keeps the view
	 * in mAdapterView for the shared loading code.
	 */
	public void bindLazyLoading(PullToRefreshAdapterViewBase<ListView> adapterView,int count){
		totalCount = count;
		adapterView.setOnRefreshListener(this);
		mAdapterView = adapterView;
	}

}
