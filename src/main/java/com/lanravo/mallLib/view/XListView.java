package com.lanravo.mallLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull to refresh and load more: pulling the top down far enough and letting go
 * calls onRefresh (the header shows when it was last refreshed); scrolling to the end, or pulling
 * the end up, calls onLoadMore while loading more is enabled. stopRefresh and stopLoadMore end
 * the two. The footer's state can be set from outside, e.g. to say there is no more.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private static final float OFFSET_RADIO = 1.8f;
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener listener;
	private OnScrollListener scrollListener;
	private float lastY = -1;
	private int totalItemCount;

	private final TextView headerView;
	private final int refreshHeight;
	private boolean refreshing;
	private String refreshTime = "";

	private final Footer footer;
	private boolean pullLoadEnable;
	private boolean loadingMore;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
		float density = context.getResources().getDisplayMetrics().density;
		refreshHeight = (int) (60 * density);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerView, null, false);
		footer = new Footer(context);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (getFooterViewsCount() == 0) {
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
		footer.setState(Footer.STATE_NORMAL);
	}

	public void setRefreshTime(String time) {
		refreshTime = time == null ? "" : time;
	}

	public Footer getFooter() {
		return footer;
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			footer.setState(Footer.STATE_NORMAL);
		}
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
		lp.height = Math.max(0, height);
		headerView.setLayoutParams(lp);
		String state = refreshing ? "正在刷新..." : height > refreshHeight ? "松开刷新数据" : "下拉刷新";
		headerView.setText(refreshTime.length() > 0 ? state + "\n最后更新: " + refreshTime : state);
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loadingMore && listener != null) {
			loadingMore = true;
			footer.setState(Footer.STATE_LOADING);
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (!refreshing && getFirstVisiblePosition() == 0
					&& (headerView.getHeight() > 0 || deltaY > 0)) {
				setHeaderHeight((int) (headerView.getHeight() + deltaY / OFFSET_RADIO));
				setSelection(0);
				return true;
			}
			if (getLastVisiblePosition() == totalItemCount - 1 && deltaY < -PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			break;
		default:
			lastY = -1;
			if (!refreshing && getFirstVisiblePosition() == 0 && headerView.getHeight() > 0) {
				if (headerView.getHeight() > refreshHeight && listener != null) {
					refreshing = true;
					setHeaderHeight(refreshHeight);
					listener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == totalItemCount - 1) {
			startLoadMore();
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** The footer: "查看更多", "正在加载..." or, in STATE_NO_MORE, that the last page is shown. */
	public static class Footer extends LinearLayout {
		public static final int STATE_NORMAL = 0;
		public static final int STATE_LOADING = 2;
		public static final int STATE_NO_MORE = 4;

		private final TextView hintView;

		public Footer(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
			setPadding(0, padding, 0, padding);
			hintView = new TextView(context);
			addView(hintView);
			setState(STATE_NORMAL);
		}

		public void setState(int state) {
			if (state == STATE_LOADING) {
				hintView.setText("正在加载...");
			} else if (state == STATE_NO_MORE) {
				hintView.setText("已经是最后一页了");
			} else {
				hintView.setText("查看更多");
			}
		}
	}
}
