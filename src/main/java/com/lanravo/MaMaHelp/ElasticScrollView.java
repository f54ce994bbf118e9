package com.lanravo.MaMaHelp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The scroll view of the picture waterfall (Bang_pic_water_fall): it tells its listener the
 * scroll position after each move, and a pull down from the top by more than REFRESH_DISTANCE
 * pixels, let go, asks its OnRefreshListener to reload; onRefreshComplete() allows the next one.
 */
public class ElasticScrollView extends ScrollView {

	public interface ScrollViewListener {
		void onScrollChanged(ElasticScrollView scrollView, int y);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int REFRESH_DISTANCE = 150;

	private ScrollViewListener scrollViewListener;
	private OnRefreshListener refreshListener;
	private float startY = -1;
	private boolean refreshing;

	public ElasticScrollView(Context context) {
		super(context);
	}

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, t);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = getScrollY() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY < 0 && getScrollY() == 0) {
					startY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (startY >= 0 && getScrollY() == 0 && ev.getY() - startY > REFRESH_DISTANCE
						&& !refreshing && refreshListener != null) {
					refreshing = true;
					refreshListener.onRefresh();
				}
				startY = -1;
				break;
		}
		return super.onTouchEvent(ev);
	}
}
