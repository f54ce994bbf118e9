/*
 * Shows a paged, pull-to-refresh list of essence tryout goods. Each load runs on executorService.
 * It sends a GET with the page number and page size, parses the reply with
 * TryOutCenterEssenceNew.parseData, and posts either what 1 with the result or what 0 on failure
 * to updateHandler. The handler resets the busy flags and spinners, then fills or extends the list
 * or shows an empty or retry state. The scroll listener, the refresh listener and the handler
 * share currentPage, isLastPage and isLoadMore, which decide when the next page is requested.
 */
package com.lanravo.MaMaHelp.tryout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.PullToRefreshListView;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaMall.BaseFragment;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.widget.ClickScreenToReload;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TryOutCenterEssenceFragment extends BaseFragment {
	public final static String TAG = "TryOutCenterEssenceFragment";
	private Context context;
	RelativeLayout bannerRL;
	boolean isRefreshing;

	ArrayList<ImageView> images;
	PullToRefreshListView listView;
	LinearLayout loading, llpreLoading, llLoadingFailed, nomoreload;
	ClickScreenToReload clickScreenToReload;
	TryoutEssenceAdapter tryoutEssenceAdapter;

	/**
	 * The adapter is given this same list instance, so the handler changes it in place and then
	 * calls notifyDataSetChanged rather than replacing it.
	 */
	private ArrayList<TryOutCenterEssenceNew.EssenceGoodsInfo> arrayList = new ArrayList<TryOutCenterEssenceNew.EssenceGoodsInfo>();
	private boolean isLastPage = false; // 是否是最后一页
	private int currentPage = 1; // 当前页码
	/**
	 * Sent as ps, and a reply with fewer items than this marks the last page.
	 */
	private int pageSize = 20;
	/**
	 * Set while a next-page request is running so further scroll events do not start another one;
	 * it is cleared at the top of updateHandler.
	 */
	@SuppressLint("NewApi")
	private boolean isLoadMore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		collectStringDataLMB("140204");
		collectStringDataLMB("140302");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mview = inflater.inflate(R.layout.lmall_tryout_essence, null);

		context = inflater.getContext();

		listView = (PullToRefreshListView) mview
				.findViewById(R.id.pullToRefreshListView);
		// emojiGetter is read from the hosting activity, so the fragment must be attached to a
		// BaseActivity or this cast throws ClassCastException.
		tryoutEssenceAdapter = new TryoutEssenceAdapter(context,
				((BaseActivity) getActivity()).emojiGetter, arrayList);
		listView.setAdapter(tryoutEssenceAdapter);
		clickScreenToReload = (ClickScreenToReload) mview
				.findViewById(R.id.clickScreenToReload1);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到底部时加载下一页
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& !isLastPage && !isLoadMore) {
					currentPage++;
					isLoadMore = true;
					loadData();
					loading.setVisibility(View.VISIBLE);
					llpreLoading.setVisibility(View.VISIBLE);
					llLoadingFailed.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh restarts at page 1, and the handler then clears arrayList before adding
				// the reply, which replaces the old rows.
				currentPage = 1;
				loadData();
				isRefreshing = true;
			}
		});

		// Until the first reply arrives, the full-screen loading view stands in for the hidden
		// list.
		clickScreenToReload.setLoading();
		clickScreenToReload.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		// The footer has three states: a spinner, tap-to-retry failure text and a no-more marker.
		// The handler switches between them by visibility.
		loading = (LinearLayout) inflater.inflate(
				R.layout.lmall_generic_loading, null);
		llpreLoading = (LinearLayout) loading.findViewById(R.id.llPreLoading);
		llLoadingFailed = (LinearLayout) loading
				.findViewById(R.id.llLoadingFailed);
		nomoreload = (LinearLayout) loading
				.findViewById(R.id.foot_layout_no_more);
		listView.addFooterView(loading);

		loadData();
		return mview;
	}

	private void loadData() {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {

					Message msg = new Message();
					TryOutCenterEssenceNew tryOutCenterEssence;
					final LinkedHashMap<String, String> nameValue = new LinkedHashMap<String, String>();

					final String path = Define.host
							+ "/trycenter-essence/newlist";
					// p and ps are read from the shared fields when this task runs, not when it
					// was queued.
					nameValue.put("p", currentPage + "");
					nameValue.put("ps", pageSize + "");
					final String result = HttpRequest
							.sendGetRequestWithMd5NEW(context, path, nameValue);
					// An empty reply or an exception sends what 0, while a non-empty reply that
					// parseData rejects sends no message at all.
					if (!StringUtils.isEmpty(result)) {
						tryOutCenterEssence = TryOutCenterEssenceNew
								.parseData(result);

						if (tryOutCenterEssence != null) {// 分页
							msg.what = 1;
							msg.obj = tryOutCenterEssence;
							updateHandler.sendMessage(msg);
						}
					} else {
						updateHandler.sendEmptyMessage(0);
					}

				} catch (final Exception e) {
					updateHandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
			}
		});
	}

	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every reply first clears both busy flags and hides the full-screen loader and the
			// footer spinner, so each branch below only turns on the view it needs.
			isRefreshing = false;
			isLoadMore = false;
			clickScreenToReload.setloadEnd();
			clickScreenToReload.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.onRefreshComplete();
			loading.setVisibility(View.GONE);
			llpreLoading.setVisibility(View.GONE);
			llLoadingFailed.setVisibility(View.GONE);
			switch (msg.what) {
			case 0: {
				// A failure on page 1 leaves no rows to show, so the empty screen with reload
				// appears. On later pages the footer becomes a tap-to-retry row instead.
				if (currentPage == 1) {
					showLoadEmpty();
				} else {
					loading.setVisibility(View.VISIBLE);
					llpreLoading.setVisibility(View.GONE);
					llLoadingFailed.setVisibility(View.VISIBLE);
					TextView tvLoadingFailed = (TextView) llLoadingFailed
							.findViewById(R.id.tvLoadingFailed);
					tvLoadingFailed.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Retry reuses currentPage, which the scroll listener has already
							// advanced, so the same failed page is requested again.
							loadData();

						}
					});
				}
				break;
			}
			case 1: {
				TryOutCenterEssenceNew tryOutCenterEssence = (TryOutCenterEssenceNew) msg.obj;
				ArrayList<TryOutCenterEssenceNew.EssenceGoodsInfo> reportarrayList = tryOutCenterEssence.goods;
				if (currentPage == 1) {
					// A reply shorter than pageSize ends paging. With pageSize 20, a reply of 20
					// items keeps paging on, while a reply of 13 sets isLastPage.
					isLastPage = (reportarrayList.size() >= pageSize) ? false : true;
					arrayList.clear();
					arrayList.addAll(reportarrayList);
					tryoutEssenceAdapter.notifyDataSetChanged();
				} else if (currentPage > 1) {
					isLastPage = (reportarrayList.size() >= pageSize) ? false : true;
					arrayList.addAll(reportarrayList);
					if (tryoutEssenceAdapter != null)
						tryoutEssenceAdapter.notifyDataSetChanged();
				}
				// On the last page the footer stays visible and shows only the no-more marker.
				if (isLastPage) {
					loading.setVisibility(View.VISIBLE);
					llpreLoading.setVisibility(View.GONE);
					llLoadingFailed.setVisibility(View.GONE);
					nomoreload.setVisibility(View.VISIBLE);
				}

				if (arrayList == null || arrayList.size() == 0) {
					showLoadEmpty();
				}
				break;
			}
			}

		}
	};

	private void showLoadEmpty() {
		if (listView != null) {
			listView.setVisibility(View.GONE);
			listView.onRefreshComplete();
		}
		if (clickScreenToReload != null) {
			clickScreenToReload.setloadEmpty();
			clickScreenToReload.setVisibility(View.VISIBLE);
			clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {

				@Override
				public void OnReloadClick(View v) {
					// Reload from the empty screen starts again at page 1.
					currentPage = 1;
					loadData();
				}
			});
		}
	}

}
