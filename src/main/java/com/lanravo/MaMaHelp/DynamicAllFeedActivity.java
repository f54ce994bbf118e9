/*
 * Loads a user's feed list from the server page by page and shows it in a pull-to-refresh list
 * with a footer for loading and end-of-list states. onCreate builds views, listeners and data in
 * that order, then initData maps the intent's item type to a server type and requests page 1.
 * Requests run on executorService, and parseReqAllFeedResult turns each reply into a message for
 * mHandler. mHandler updates the shared dynamicAllFeedList on the main thread and advances
 * curPage. Pull-to-refresh restarts at page 1, and scrolling to the last row asks for curPage,
 * guarded by isLoadingMore and isPullToRefresh.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.adapter.DynamicEditorAllFeedAdapter;
import com.lanravo.adapter.DynamicFocusAllFeedAdapter;
import com.lanravo.adapter.DynamicOtherAllFeedAdapter;
import com.lanravo.domain.DynamicBean;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.utils.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有动态列表显示 可以显示 1，我关注的人 3，被关注的人 4，我的动态 6，我的触点 7，被触点的人
 */
@SuppressLint("HandlerLeak")
public class DynamicAllFeedActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in initData before setAdapter runs, because every adapter is built with it; reordering
	 * those calls would pass null.
	 */
	protected DynamicAllFeedActivity context;
	private Button ivBack;
	private TextView tvTitle;
	private PullToRefreshListView lvAllFeed;// 列表
	private View mFootView;// 底部
	private RelativeLayout rlFootNoMoreParent;
	private LinearLayout llFootLoadingParent;
	private TextView tvFootRetry;

	/**
	 * Both flags block the scroll listener from firing a second request while one is in flight;
	 * refreshCompelete clears them.
	 */
	protected boolean isLoadingMore, isPullToRefresh = false;
	private ArrayList<DynamicBean> dynamicAllFeedList;
	/**
	 * Next page to request: it starts at 1 and grows only after a non-empty page arrives, so a
	 * value of 2 or more means the first page has been shown.
	 */
	private int curPage;
	public String uid = null;
	private Intent intent;
	/**
	 * Server-side type string set by setType; it stays null for an unmapped item type, and
	 * requestAllFeed then sends nothing.
	 */
	private String type;
	// adpaters
	private DynamicFocusAllFeedAdapter focusAllFeedAdapter;
	private DynamicEditorAllFeedAdapter authorAllFeedAdapter;
	private DynamicOtherAllFeedAdapter otherAllFeedAdapter;

	// 请求数据成功和失败的返回标记
	private final static int REQ_ALL_FEED_OK = 1, REQ_ALL_FEED_FAILED = 2;

	/**
	 * A plain Handler created with the activity binds to the main looper, so results posted from
	 * the worker thread touch views safely here.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(final android.os.Message msg) {
			switch (msg.what) {
			case REQ_ALL_FEED_OK:
				// Runs first on both outcomes so the flags are reset and the pull header closes
				// before the list changes.
				refreshCompelete();
				ArrayList<DynamicBean> arrayList = (ArrayList<DynamicBean>) msg.obj;
				isLoadingMore = false;
				if ((arrayList != null) && (arrayList.size() > 0)) {
					mFootView.setVisibility(View.GONE);
					rlFootNoMoreParent.setVisibility(View.GONE);
					// A page-1 reply replaces the list (first load or pull-to-refresh); later
					// pages are appended.
					if (1 == curPage) {
						dynamicAllFeedList.clear();
					}
					dynamicAllFeedList.addAll(arrayList);
					notifyDataSetChanged();
					curPage++;
				} else {// 已经是最后一页了
					// A null list skips this branch and shows the no-more footer; an empty page 1
					// hides the list instead.
					if ((arrayList != null) && (1 == curPage)) {
						lvAllFeed.setVisibility(View.GONE);
						loadingDataEmpty();
					} else {
						// Making the no-more part visible also stops further loads, because the
						// scroll listener requires it to be GONE.
						setFootVisible(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
					}
				}

				break;
			case REQ_ALL_FEED_FAILED:
				refreshCompelete();
				showTips(msg.obj);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_all_feed_layout);
		// initData uses tvTitle and lvAllFeed, so views must exist first.
		initViews();
		initListener();
		initData();
	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void initViews() {
		ivBack = (Button) findViewById(R.id.back_button);
		tvTitle = (TextView) findViewById(R.id.tvName);
		lvAllFeed = (PullToRefreshListView) findViewById(R.id.lv_all_feed_list);
		mFootView = getLayoutInflater().inflate(R.layout.lmall_my_tryout_foot, null);
		rlFootNoMoreParent = (RelativeLayout) mFootView.findViewById(R.id.rl_no_more_parent);
		llFootLoadingParent = (LinearLayout) mFootView.findViewById(R.id.ll_loading_parent);
		tvFootRetry = (TextView) mFootView.findViewById(R.id.btnRetry);
		mFootView.setVisibility(View.GONE);
		lvAllFeed.addFooterView(mFootView);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		intent = getIntent();
		context = this;
		tvTitle.setText(intent.getStringExtra("title"));
		// Missing extra gives -1, which picks the generic adapter and leaves type null.
		int itemType = intent.getIntExtra("type", -1);
		uid = intent.getStringExtra("uid");
		dynamicAllFeedList = new ArrayList<DynamicBean>();
		setAdapter(itemType);
		curPage = 1;
		setType(itemType);
		requestAllFeed(type, curPage);
	}

	/**
	 * All three adapters share dynamicAllFeedList, so the handler edits the list and then only has
	 * to notify the active adapter.
	 */
	private void setAdapter(int itemType) {
		if (1 == itemType) {
			focusAllFeedAdapter = new DynamicFocusAllFeedAdapter(dynamicAllFeedList, context, getLayoutInflater());
			lvAllFeed.setAdapter(focusAllFeedAdapter);
		} else if (3 == itemType) {
			authorAllFeedAdapter = new DynamicEditorAllFeedAdapter(dynamicAllFeedList, context, getLayoutInflater());
			lvAllFeed.setAdapter(authorAllFeedAdapter);
		} else {
			otherAllFeedAdapter = new DynamicOtherAllFeedAdapter(dynamicAllFeedList, context, getLayoutInflater(), itemType);
			lvAllFeed.setAdapter(otherAllFeedAdapter);
		}
	}

	/**
	 * 根据不同类型设置type
	 * 
	 * @param itemType
	 */
	private void setType(int itemType) {
		// Item types map to server codes, e.g. 6 becomes "4"; other values leave type unchanged.
		switch (itemType) {
		case 1:// 我关注的人
			type = "1";
			break;
		case 3:// 被关注的人
			type = "2";
			break;
		case 4:// 我的动态
			type = "3";
			break;
		case 6:// 我的触点
			type = "4";
			break;
		case 7:// 被触点的人
			type = "5";
			break;
		default:
			break;
		}
	}

	protected void notifyDataSetChanged() {
		// Type "2" comes only from item type 3, so each branch reaches the adapter that setAdapter
		// actually created.
		if ("1".equals(type)) {
			focusAllFeedAdapter.notifyDataSetChanged();
		} else if ("2".equals(type)) {
			authorAllFeedAdapter.notifyDataSetChanged();
		} else {
			otherAllFeedAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		ivBack.setOnClickListener(this);
		setListViewListener();
	}

	/**
	 * 设置listview listener
	 */
	private void setListViewListener() {
		lvAllFeed.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Going back to page 1 makes the handler clear the list when the reply arrives.
				curPage = 1;
				isPullToRefresh = true;
				requestAllFeed(type, curPage);
			}
		});
		// 添加滚动监听器
		lvAllFeed.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Example: after page 1 loads, curPage is 2; reaching the last row with no request
				// running and no end marker shows the loading footer and requests page 2.
				if ((1 != curPage) && (rlFootNoMoreParent.getVisibility() == View.GONE) && (view.getLastVisiblePosition() == (view.getCount() - 1))
						&& !isLoadingMore && !isPullToRefresh) {
					isLoadingMore = true;
					setFootVisible(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
					requestAllFeed(type, curPage);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

		});
	}

	/**
	 * 请求完成后刷新完成
	 */
	private void refreshCompelete() {
		isPullToRefresh = false;
		isLoadingMore = false;
		lvAllFeed.onRefreshComplete();
	}

	private void showTips(Object obj) {
		if ((obj != null) && (obj instanceof String)) {
			showShortToast((String) obj);
		}
	}

	/**
	 * 设置footView 状态
	 * 
	 * @param footVisibility
	 *            整体状态
	 * @param noMoreVisibility
	 *            已加载完最后一页
	 * @param loadingVisibility
	 *            加载中
	 * @param retryVisibility
	 *            重试
	 */
	private void setFootVisible(int footVisibility, int noMoreVisibility, int loadingVisibility, int retryVisibility) {
		mFootView.setVisibility(footVisibility);
		tvFootRetry.setVisibility(retryVisibility);
		rlFootNoMoreParent.setVisibility(noMoreVisibility);
		llFootLoadingParent.setVisibility(loadingVisibility);
	}

	/**
	 * 没有数据显示
	 */
	private void loadingDataEmpty() {
	}

	/**
	 * Called when a view has been clicked.
	 * 
	 * @param v
	 *            The view that was clicked.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		default:
			break;
		}
	}

	/***************************************************************************
	 * 请求列表
	 **************************************************************************/
	/**
	 * 请求所有动态列表数据
	 */
	private void requestAllFeed(final String type, final int page) {
		// Item types without a mapping never reach the network.
		if (Tools.isEmpty(type)) {
			return;
		}
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				String reqAllFeedResult = null;
				String url = new StringBuilder(String.valueOf(Define.host)).append("/dynamic-dlist/user").toString();
				LinkedHashMap<String, String> mapParams = new LinkedHashMap<String, String>();
				mapParams.put("type", type);
				mapParams.put("page", new StringBuilder(String.valueOf(page)).toString());
				mapParams.put("uid", uid);
				try {
					reqAllFeedResult = HttpRequest.sendGetRequestWithMd5NEW(DynamicAllFeedActivity.this, url, mapParams);
					Logcat.dLog("reqAllFeedResult = " + reqAllFeedResult);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// In finally so a thrown request still reaches parsing with a null result,
					// which becomes a failure message and resets the list state.
					parseReqAllFeedResult(reqAllFeedResult, type);
				}
			}
		});
	}

	/**
	 * 解析数据
	 * 
	 * @param reqAllFeedResult
	 */
	protected void parseReqAllFeedResult(String reqAllFeedResult, String type) {
		if (!Tools.isEmpty(reqAllFeedResult)) {
			JSONObject json;
			try {
				json = new JSONObject(reqAllFeedResult);
				int ret = json.optInt("ret");
				String msg = json.optString("msg");
				Message message = new Message();
				// A nonzero ret is a server error, and its msg text is shown as a toast.
				if (0 != ret) {
					message.what = REQ_ALL_FEED_FAILED;
					message.obj = msg;
				} else {
					ArrayList<DynamicBean> allFeedList = DynamicBean.parseData(reqAllFeedResult);
					message.what = REQ_ALL_FEED_OK;
					message.obj = allFeedList;
				}
				// Posting through mHandler moves the result from the worker thread to the main
				// thread.
				mHandler.sendMessage(message);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			// An empty or null reply is treated as a failure with a fixed message.
			Message message = new Message();
			message.what = REQ_ALL_FEED_FAILED;
			message.obj = "请求结果为空";
			mHandler.sendMessage(message);
		}
	}
}
