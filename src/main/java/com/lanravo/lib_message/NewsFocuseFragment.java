/*
 * Shows a pull-to-refresh list of dynamic items fetched through NewsFocusController, which reports
 * back through the NewsFocusEvent callbacks this fragment implements. Every fetch goes through
 * getNewsNoticeFocus, which skips a new request while isListviewLoading is set; NewsFocusComplete
 * and CompleteRequestNoResult clear it. The content view is inflated once and returned again on
 * later view creation. A receiver registered on the application in onCreate, and unregistered in
 * onDestroy, re-applies the skin to the list header and redraws the adapter.
 */
package com.lanravo.lib_message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.MaMaHelp.lib_message.controller.NewsFocusController;
import com.lanravo.MaMaHelp.manager.base.entity.DynamicDoingList;
import com.lanravo.MaMaHelp.manager.lib_message.entity.DoingListData;
import com.lanravo.base.EventNoticeManager;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_message.adapter.NewsFocusAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;

public class NewsFocuseFragment extends LmbBaseFragment implements NewsFocusController.NewsFocusEvent {

	private View contentView;
	private LMBPullToRefreshListView news_focus_lv;
	/**
	 * Stays true until the first request is issued; that request shows the loading screen, and
	 * requestData uses the flag to decide whether to refetch.
	 */
	private boolean isFirstVisit = true;
	private ClickScreenToReload mClickScreenToReload;
	private NewsFocusController mFocusController;
	private ArrayList<DynamicDoingList> mData;
	private NewsFocusAdapter mFocusAdapter;
	private DoingListData mFocusInfo;

	/**
	 * Page number passed to the controller; replaced by any pageindex above -1 that
	 * NewsFocusComplete receives.
	 */
	private int mPage = 1;
	/**
	 * Set by the no-result callback and cleared by pull-to-refresh; while set, load-more only
	 * closes its footer.
	 */
	private boolean mNoMore = false;

	private boolean isListviewLoading = false;

	public SkinBroadCast skinBroadCast = new SkinBroadCast();

	private class SkinBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mFocusAdapter != null) {
				mFocusAdapter.notifyDataSetChanged();
			}
			if (news_focus_lv != null && news_focus_lv.getHeadView() != null) {
				SkinUtil.setBackground(news_focus_lv.getHeadView(), "page_backgroud");
				SkinUtil.injectSkin(news_focus_lv.getHeadView());
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter(
				"com.lanravo.skinchange");
		// Registered on the application rather than the activity, so onDestroy must unregister it
		// from that same application.
		activity.getApplication().registerReceiver(skinBroadCast, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is built once; on later calls it is detached from its old parent below, because
		// a view attached to a parent cannot be added to another.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.news_focus_fragment, container, false);

			news_focus_lv = (LMBPullToRefreshListView) contentView.findViewById(R.id.news_focus_lv);
			mClickScreenToReload = (ClickScreenToReload) contentView
					.findViewById(R.id.clickScreenToReload);

			mFocusController = new NewsFocusController(activity, executorService, this);

			news_focus_lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					mNoMore = false;
					getNewsNoticeFocus(false);
					EventNoticeManager.getNoticeManager().notice(1000);
				}
			});

			news_focus_lv.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
				@Override
				public void onLoadingMore(AbsListView view, int lastItem) {
					if (!mNoMore) {
						getNewsNoticeFocus(true);
					}else {
						news_focus_lv.setOnLoadingMoreCompelete(true);
					}
				}
			});

			mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
				@Override
				public void OnReloadClick(View v) {
					getNewsNoticeFocus(false);
				}
			});
			
			SkinUtil.setBackground(contentView.findViewById(R.id.fragment_bg), "page_backgroud");
			SkinUtil.injectSkin(contentView);

			return contentView;
		} else {
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				parent.removeAllViews();
			}
			return contentView;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (skinBroadCast != null) {
			activity.getApplication().unregisterReceiver(skinBroadCast);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		ToolCollecteData.collectStringData(activity, "10249");
	}

	public void requestData(boolean isRdreshData) {
		// With isRdreshData false after the first visit, data is fetched only when the list is
		// empty; in every other case it is fetched.
		if (!isRdreshData && !isFirstVisit) {
			if (mData == null || mData.size() == 0) {
				getNewsNoticeFocus(false);
			}
		} else {
			getNewsNoticeFocus(false);
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Passing isFirstVisit makes the first restore always fetch; later restores fetch only
		// when no items are held.
		requestData(isFirstVisit);
	}

	private void getNewsNoticeFocus(boolean isbottom) {
		if (!isListviewLoading) {
			isListviewLoading = true;
			if (isFirstVisit) {
				isFirstVisit = false;
				mClickScreenToReload.setLoading();
				mClickScreenToReload.setVisibility(View.VISIBLE);
			}
			mFocusController.getNewsNoticeFocus(mPage, isbottom);
		} else {
			// A request is already running, so only the refresh header is closed and no spinner is
			// left showing.
			news_focus_lv.onRefreshComplete();
		}
	}

	/**
	 * 绑定关注数据
	 */
	private void bindFocus() {
		if (mFocusInfo != null) {
			if (mData == null) {
				mData = new ArrayList<DynamicDoingList>();
			}

			// The list is replaced by the latest doing_list rather than appended to, and mData is
			// filled in place instead of being reassigned. The adapter is created on the first
			// non-empty result; after that it is only notified.
			mData.clear();
			mData.addAll(mFocusInfo.doing_list);

			if (null != mData && mData.size() > 0) {
				if (null == mFocusAdapter) {
					mFocusAdapter = new NewsFocusAdapter(activity, mData, mFocusController);
					news_focus_lv.setAdapter(mFocusAdapter);
				} else {
					mFocusAdapter.notifyDataSetChanged();
				}
			}
		}
		// Runs even when mFocusInfo is null, so the refresh header always closes.
		news_focus_lv.onRefreshComplete();
	}

	@Override
	public void CompleteRequestNoResult(String msg) {
		news_focus_lv.onRefreshComplete();
		news_focus_lv.setOnLoadingMoreCompelete(true);
		// Marks the end of data, so later load-more calls make no request until a pull-to-refresh
		// clears the flag.
		mNoMore = true;
		if (!TextUtils.isEmpty(msg)) {
			showShortToast(msg);
		}
		mClickScreenToReload.setloadEmpty();
		isListviewLoading = false;
	}

	/**
	 * 关注回调接口
     */
	@Override
	public void NewsFocusComplete(DoingListData mFocusInfo, int pageindex) {
		// For example, pageindex 3 sets mPage to 3, while -1 keeps the current page.
		if (pageindex > -1) {
			mPage = pageindex;
		}

		this.mFocusInfo = mFocusInfo;
		bindFocus();
		isListviewLoading = false;
		news_focus_lv.setOnLoadingMoreCompelete(false);
		news_focus_lv.hiddenReload();
		// doing_list is read here, so this callback expects a non-null info; the empty screen
		// appears only when page 1 holds no items.
		if (pageindex == 1 && mFocusInfo.doing_list.size() == 0) {
			mClickScreenToReload.setloadEmpty();
		} else{
			mClickScreenToReload.setVisibility(View.GONE);
		}
	}
}
