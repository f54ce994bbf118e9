/*
 * A pull-to-refresh list whose getFirstHeadView override inflates the home_listview_header layout,
 * giving the home list its own first header view.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class HomePullToRefreshListView extends PullToRefreshListView {


	public HomePullToRefreshListView(Context context) {
		super(context);
	}

	public HomePullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public View getFirstHeadView() {

		View headView = LayoutInflater.from(getContext()).inflate(R.layout.home_listview_header, null);

		return headView;
	}
	
}
