package com.lanravo.lib_earlyedu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView used as a picker wheel: when a scroll stops it settles on whole rows, and
 * getSelectPositoin gives the row at the top, so the row in the middle of a three-row wheel is
 * the one after it.
 */
public class WheelListView extends ListView implements AbsListView.OnScrollListener {

	public WheelListView(Context context) {
		this(context, null);
	}

	public WheelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		setDivider(null);
		setOnScrollListener(this);
	}

	/** The top row once the wheel has settled; a row more than half scrolled out counts as passed. */
	public int getSelectPositoin() {
		View first = getChildAt(0);
		int position = getFirstVisiblePosition();
		if (first != null && -first.getTop() > first.getHeight() / 2) {
			position++;
		}
		return position;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			View first = getChildAt(0);
			if (first != null && first.getTop() != 0) {
				setSelectionFromTop(getSelectPositoin(), 0);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
