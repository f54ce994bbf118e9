/*
 * Extends the pull-to-refresh list with a single paging footer that is inflated once and reused,
 * and switches it between four looks: loading (text plus progress bar), no more data, a retry
 * button, or hidden. mHasFootView records whether the footer is currently attached to the inner
 * ListView. Every show method re-attaches the footer first when it has been removed, so callers
 * may call them in any order. The retry variants capture the adapter's current page and, on click,
 * ask the adapter to reload that page while the footer goes back to loading.
 */
package com.lanravo.mallLib.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lanravo.mallLib.base.view.GenericAutoRefreshAdapter;
import com.lanravo.mallLib.base.view.GenericAutoRefreshAdapter2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralbero.activity.R;

public class LMBListView extends PullToRefreshListView {
	private RelativeLayout mFootNoMoreLayout;
	private TextView mFootNoMoreText;
	private View mFootView;
	private TextView mFootText;
	/**
	 * True while mFootView is attached to refreshableView; add and remove keep it in step so the
	 * footer is never added twice.
	 */
	private boolean mHasFootView = false;
	private Context mContext;
	private ListView refreshableView;
	private ProgressBar mProgress;
	private TextView btnRetry;

	public LMBListView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public LMBListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public LMBListView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
		mContext = context;
		init();
	}

	public LMBListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle) {
		super(context, mode, animStyle);
		mContext = context;
		init();
	}

	private void init() {
		setPullToRefreshOverScrollEnabled(false);
		// Must be fetched before addLMFooterView(), which adds the footer to this cached list.
		refreshableView = getRefreshableView();
		// A cache color hint of 0 and a fading edge length of 0 remove the scroll tint and edge
		// fade, and the empty BitmapDrawable selector leaves pressed rows without a highlight.
		refreshableView.setCacheColorHint(0);
		refreshableView.setFadingEdgeLength(0);
		refreshableView.setSelector(new BitmapDrawable());
		addLMFooterView();
	}

	/**
	 * 翻页时的footview
	 */
	public void addLMFooterView() {
		if (!mHasFootView) {
			// 只有没添加过时 才添加一次
			if (mFootView == null) {
				mFootView = LayoutInflater.from(getContext()).inflate(
						R.layout.base_generic_foot_auto_loading, null);

				// 到底的样式
				mFootNoMoreLayout = (RelativeLayout) mFootView
						.findViewById(R.id.foot_layout_no_more);
				mFootText = (TextView) mFootView
						.findViewById(R.id.foot_layout_text);
				mFootNoMoreText = (TextView) mFootView
						.findViewById(R.id.foot_layout_no_more_text);
				mProgress = (ProgressBar) mFootView
						.findViewById(R.id.foot_layout_progress);
				btnRetry = (TextView) mFootView.findViewById(R.id.btnRetry);
			}
			mHasFootView = true;
			refreshableView.addFooterView(mFootView);
		}
	}

	public View getLMFootView() {
		return mFootView;
	}

	public void hideLMFootView() {
		if (mHasFootView) {
			removeLMFootView();
		}
	}

	/**
	 * 去掉FootView
	 * 
	 */
	public void removeLMFootView() {
		// With no adapter set nothing is removed and mHasFootView stays true, so a later show call
		// will not add the footer again.
		if (mFootView == null
				|| refreshableView.getAdapter() == null) {
			return;
		}
		((ListView) getRefreshableView()).removeFooterView(mFootView);
		mHasFootView = false;
	}

	/**
	 * FootView“加载更多...”
	 */
	public void showFootView() {
		if (!mHasFootView) {
			addLMFooterView();
		}

		if (mFootView != null) {
			mFootView.setVisibility(View.VISIBLE);
			mFootNoMoreLayout.setVisibility(View.GONE);
			mFootText.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.VISIBLE);
			btnRetry.setVisibility(View.GONE);
		}
	}

	/**
	 * FootView“没有数据”
	 */
	public void showFootViewWhenNoMore() {
		if (!mHasFootView) {
			addLMFooterView();
		}
		if (mFootView != null) {
			mFootView.setVisibility(View.VISIBLE);
			mFootNoMoreLayout.setVisibility(View.VISIBLE);
			mFootText.setVisibility(View.GONE);
			mProgress.setVisibility(View.GONE);
			btnRetry.setVisibility(View.GONE);
		}
	}

	/**
	 * FootView“没有数据”, with the given text
	 */
	public void showFootViewWhenNoMore(String text) {
		showFootViewWhenNoMore();
		// The text is set after the state switch, so it replaces whatever the no-more label last
		// showed.
		if (mFootNoMoreText != null) {
			mFootNoMoreText.setText(text);
		}
	}

	/**
	 * footView——重试加载, for the adapter of the newer mall layout
	 */
	public void showFootViewRetryLoad(final com.lanravo.mallLib.MaMaMall.ui.GenericAutoRefreshAdapter adapter) {
		if (!mHasFootView) {
			addLMFooterView();
		}
		if (mFootView != null) {
			// The page is read now, when the load failed, so a click retries that page even if the
			// adapter's page changes meanwhile.
			final int page = adapter.getPage();
			mFootView.setVisibility(View.VISIBLE);
			mFootNoMoreLayout.setVisibility(View.GONE);
			mFootText.setVisibility(View.GONE);
			mProgress.setVisibility(View.GONE);
			btnRetry.setVisibility(View.VISIBLE);
			btnRetry.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sets the page to reload, switches the footer back to loading, then starts
					// the load, so the user sees progress before the request runs.
					adapter.setReLoadMorePage(page);
					showFootView();
					adapter.reLoadMore();
				}
			});
		}
	}

	/**
	 * 隐藏FootView
	 */
	public void hideFootViewWhenNoMore() {
		if (!mHasFootView) {
			addLMFooterView();
		}
		if (mFootView != null) {
			// Unlike hideLMFootView(), the footer stays attached and only becomes GONE, so showing
			// it again needs no re-add.
			mFootView.setVisibility(View.GONE);
		}
	}

	/**
	 * footView——重试加载
	 */
	public void showFootViewRetryLoad(final GenericAutoRefreshAdapter adapter) {
		if (!mHasFootView) {
			addLMFooterView();
		}
		if (mFootView != null) {
			final int page = adapter.getPage();
			mFootView.setVisibility(View.VISIBLE);
			mFootNoMoreLayout.setVisibility(View.GONE);
			mFootText.setVisibility(View.GONE);
			mProgress.setVisibility(View.GONE);
			btnRetry.setVisibility(View.VISIBLE);
			btnRetry.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					adapter.setReLoadMorePage(page);
					showFootView();
					adapter.reLoadMore();
				}
			});
		}
	}
	/**
	 * footView——重试加载
	 */
	public void showFootViewRetryLoad(final GenericAutoRefreshAdapter2 adapter) {
		if (!mHasFootView) {
			addLMFooterView();
		}
		if (mFootView != null) {
			final int page = adapter.getPage();
			mFootView.setVisibility(View.VISIBLE);
			mFootNoMoreLayout.setVisibility(View.GONE);
			mFootText.setVisibility(View.GONE);
			mProgress.setVisibility(View.GONE);
			btnRetry.setVisibility(View.VISIBLE);
			btnRetry.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					adapter.setReLoadMorePage(page);
					showFootView();
					adapter.reLoadMore();
				}
			});
		}
	}

}
