/*
 * Adapter for a pull-to-refresh GridView. Pulling down calls the inherited load with type 0 and
 * pullPage, and pulling up calls it with type 1 and the current mPage.
 */
package com.lanravo.MaMaHelp.ui;

import android.content.Context;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class GridViewRefreshAdapter extends GenericRefreshAdapter implements PullToRefreshBase.OnRefreshListener2<GridView> {

	public GridViewRefreshAdapter(Context context, LoadCallback callback) {
		super(context, callback);
	}
	
	public GridViewRefreshAdapter(Context context, LoadCallback callback, int ITEM_VIEW_TYPE){
		super(context, callback, ITEM_VIEW_TYPE);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		load(0, pullPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		load(1, mPage);
	}
	
	/**
	 * Stores the total item count and registers this as the view's two-way refresh listener. It
	 * also keeps the view in mAdapterView for the inherited loading code.
	 */
	public void bindLazyLoading(PullToRefreshAdapterViewBase<GridView> adapterView,int count){
		totalCount = count;
		adapterView.setOnRefreshListener(this);
		mAdapterView = adapterView;
	}


}
