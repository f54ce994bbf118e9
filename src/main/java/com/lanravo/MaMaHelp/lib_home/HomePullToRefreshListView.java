/*
 * A pull-to-refresh list for the home screen; its only change is supplying its own first header
 * view.
 */
package com.lanravo.MaMaHelp.lib_home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.lanravo.lib_home.R;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

public class HomePullToRefreshListView extends LMBPullToRefreshListView {

	public HomePullToRefreshListView(Context context) {
		super(context);
	}

	public HomePullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public View getFirstHeadView(){ // 首页listview的头
		// The layout is inflated with a null parent, so the root's layout parameters from XML are
		// not applied until the list attaches it.
		return LayoutInflater.from(getContext()).inflate(R.layout.home_listview_header, null);
	}
}
