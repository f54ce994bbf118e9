/*
 * Shows either the follow list or the fans list for one user id in a single screen, chosen by a
 * type passed to startInstance. onCreate builds a FocusAndFansController from the static uid and
 * type and asks it for data on first load, pull-to-refresh, load-more, reload taps and a refresh
 * broadcast. The controller answers through the FocusAndFansEvent callbacks, which copy the
 * returned page into mData and either attach a new adapter or notify the existing one. The empty
 * or failed state is drawn by the ClickScreenToReload overlay.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.FansListInfo;
import com.lanravo.MaMaHelp.base.model.FocusListInfo;
import com.lanravo.MaMaHelp.lib_message.controller.FocusAndFansController;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.FocusAndFansEnum;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_message.adapter.FocusAndFansAdapter;
import com.lanravo.lib_topic.R;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

/**
 * 关注列表与粉丝列表共用一个Activity类
 */
public class FocusAndFansActivity extends LmbBaseActivity implements
		FocusAndFansController.FocusAndFansEvent{
	/**
	 * Static, so they are shared by every instance; onCreate reads whatever the latest
	 * startInstance call stored.
	 */
	private static String mUid;
	private static FocusAndFansEnum mReqType; // 请求的类型（粉丝或关注）

	private Activity mActivity;
	private FocusAndFansController mController;

	private LMBPullToRefreshListView focus_fans_lv;
	private FocusAndFansAdapter focusAndFansAdapter;

	private ClickScreenToReload mClickScreenToReload;


	/**
	 * The same list object is handed to the adapter, so the bind methods refill it in place rather
	 * than replacing it.
	 */
	private ArrayList<Object> mData;
	private FansListInfo mFansListInfo; // 粉丝视图数据
	private FocusListInfo mFocusListInfo;// 关注视图数据

	/**
	 * Set from the controller's callbacks; true means the bind method builds a new adapter, false
	 * means it only notifies the current one.
	 */
	private boolean mIsFansInit = true;
	private boolean mIsFocusInit = true;

	/**
	 * Passed unchanged to every request and overwritten with the page each callback reports, so
	 * page stepping is left to the controller.
	 */
	private int mPage = 1; // 列表视图当前页码，用于加载更多时

	private RelativeLayout rl_fous_fans_search;
	private LinearLayout ll_fous_fans_search;

	// 自己或别人的
	private boolean isMine = true;

	public static void startInstance(Context context, String uid,
			FocusAndFansEnum viewType) {
		// Fields are set after startActivity, which returns before the new activity's onCreate
		// runs, so onCreate still sees these values.
		Intent mIntent = new Intent();
		mIntent.setClass(context, FocusAndFansActivity.class);
		context.startActivity(mIntent);
		mUid = uid;
		mReqType = viewType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUnAutoShowReload();
		setContentView(R.layout.focus_and_fans);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		mClickScreenToReload = (ClickScreenToReload) findViewById(R.id.click_ScreenToReload);
		mClickScreenToReload.setLoading();
		mClickScreenToReload.setVisibility(View.VISIBLE);

		mActivity = this;

		focus_fans_lv = (LMBPullToRefreshListView) findViewById(R.id.focus_fans_lv);

		// 搜索框
		rl_fous_fans_search = (RelativeLayout) findViewById(R.id.rl_fous_fans_search);
		ll_fous_fans_search = (LinearLayout) findViewById(R.id.ll_fous_fans_search);
		SkinUtil.setBackgroundNinePatch(findViewById(R.id.rl_fous_fans_search),
				"wdq_ssk_lmb");
		SkinUtil.setDrawableLeftAndColor((TextView) findViewById(R.id.tv_query_txt),
				"search_icon_lmb", BaseTools.dip2px(this, 5.0F), "gray_d5");
		rl_fous_fans_search.setOnClickListener(this);

		mData = new ArrayList<Object>();

		// Must run after the static fields are set, since the controller is built with the request
		// type and uid.
		mController = new FocusAndFansController(mActivity, executorService,
				mReqType, mUid, this);
		// equals is called on the logged-in uid, so a null mUid just gives false and the screen is
		// treated as another user's.
		isMine = AppManagerWrapper.getInstance().getAppManger()
				.getUid(mActivity).equals(mUid);

		if (FocusAndFansEnum.Fans.equals(mReqType)) {
			getTitleHeaderBar().setTitle(isMine ? "我的粉丝" : "她的粉丝");
		} else if (FocusAndFansEnum.Focus.equals(mReqType)) {
			getTitleHeaderBar().setTitle(isMine ? "我的关注" : "她的关注");
		}

		// The search bar is only offered on the user's own list.
		if (AppManagerWrapper.getInstance().getAppManger().getUid(mActivity)
				.equals(mUid)) {
			ll_fous_fans_search.setVisibility(View.VISIBLE);
		} else {
			ll_fous_fans_search.setVisibility(View.GONE);
		}
		//注册receiver
		receiverRefresh();
		focus_fans_lv
				.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						loadListData(false);
					}
				});
		focus_fans_lv.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {

			@Override
			public void onLoadingMore(AbsListView view, int scrollState) {
				loadListData(true);
			}
		});
		mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {

			@Override
			public void OnReloadClick(View view) {
				// With no network the tap is ignored and the overlay keeps its failed state.
				if (!BaseTools.isNetworkAvailable(FocusAndFansActivity.this)) {
					return;
				}
				mClickScreenToReload.setLoading();
				loadListData(false);
			}
		});
		// Without network nothing is requested and the overlay shows the load-failed state for the
		// user to retry.
		if (!BaseTools.isNetworkAvailable(this)) {
			mClickScreenToReload.setVisibility(View.VISIBLE);
			mClickScreenToReload.setloadfail();
		}else{
			loadListData(false);
		}
	}

	private RefreshListReceiver refreshListReceiver = null;
	public static final String FOCUS_FANS_REFRESH_LIST = "focus_fans_refresh_list";
	/**
	 * 注册receiver
	 */
	private void receiverRefresh() {
		IntentFilter commentFilter = new IntentFilter();
		commentFilter.addAction(FOCUS_FANS_REFRESH_LIST);
		refreshListReceiver = new RefreshListReceiver();
		registerReceiver(refreshListReceiver, commentFilter);
	}

	@Override
	protected void initViews() {

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is only registered in onCreate, so the null check covers a destroy before
		// that point.
		if (refreshListReceiver!=null) {
			unregisterReceiver(refreshListReceiver);
		}
	}
	//接收刷新列表的广播
	private class RefreshListReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Reloads as a fresh load, not a load-more, when another screen sends this action.
			if (action.equals(FOCUS_FANS_REFRESH_LIST)) {
				loadListData(false);
			}
		}

	}

	/**
	 * 加载列表时的数据
	 */
	private void loadListData(boolean isLoadingMore) {
		if (mReqType == FocusAndFansEnum.Fans) {
			// Only the fans request takes the extra false argument; both send an empty string as
			// the second argument.
			mController.requestFansData(mPage, "", isLoadingMore, false);
		} else if (mReqType == FocusAndFansEnum.Focus) {
			mController.requestFocusData(mPage, "", isLoadingMore);
		}
	}

	/**
	 * 搜索框
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == rl_fous_fans_search) {
			// Stays empty if the type is neither Fans nor Focus; the strings are passed as they
			// stand to the search screen.
			String type = "";
			if (mReqType == FocusAndFansEnum.Fans) {
				type = "fans";
			} else if (mReqType == FocusAndFansEnum.Focus) {
				type = "foucs";
			}
			FocusAndFansTopicSearchActivity.startInstance(this,
					"FocusAndFans", mUid, type);
		}

	}

	/**
	 * 加载粉丝数据
	 */
	private void bindFansData() {
		// A null result or list leaves the current rows and the refresh indicator as they are.
		if (mFansListInfo == null) {
			return;
		}
		if (mFansListInfo.fans_list == null) {
			return;
		}

		if (mData == null) {
			mData = new ArrayList<Object>();
		}
		// Cleared and refilled from the latest callback's list only, so the rows show exactly what
		// the controller last returned.
		mData.clear();
		for (FansListInfo.FansInfo info : mFansListInfo.fans_list) {
			mData.add(info);
		}

		// A new adapter also resets the list view's adapter; otherwise notifyDataSetChanged works
		// because the adapter holds this same mData.
		if (mIsFansInit) {
			focusAndFansAdapter = new FocusAndFansAdapter(mActivity,
					mController, mData, isMine);
			focus_fans_lv.setAdapter(focusAndFansAdapter);
		} else {
			if (focusAndFansAdapter != null)
				focusAndFansAdapter.notifyDataSetChanged();
		}
		focus_fans_lv.onRefreshComplete();
	}

	/**
	 * 加载我的关注数据
	 */
	private void bindFocusData() {
		if (mFocusListInfo == null) {
			return;
		}
		if (mFocusListInfo.follow_list == null) {
			return;
		}

		if (mData == null) {
			mData = new ArrayList<Object>();
		}
		mData.clear();
		for (FocusListInfo.FocusInfo info : mFocusListInfo.follow_list) {
			mData.add(info);
		}

		if (mIsFocusInit) {
			focusAndFansAdapter = new FocusAndFansAdapter(mActivity,
					mController, mData, isMine);
			focus_fans_lv.setAdapter(focusAndFansAdapter);
		} else {
			if (focusAndFansAdapter != null)
				focusAndFansAdapter.notifyDataSetChanged();
		}
		focus_fans_lv.onRefreshComplete();
	}

	@Override
	public void FansDataUpdated(FansListInfo fansListInfo, boolean isFansInit,
			int reqPage) {
		this.mFansListInfo = fansListInfo;
		this.mIsFansInit = isFansInit;
		this.mPage = reqPage;
		bindFansData();
		// Ends load-more with false here, while CompleteRequestNoResult passes true.
		focus_fans_lv.setOnLoadingMoreCompelete(false);
		focus_fans_lv.hiddenReload();
		// Only a first-page result moves the view to the top or changes the overlay: page 1 with
		// zero fans shows the empty state, while page 2 with zero fans leaves the overlay alone.
		if (reqPage == 1) {
			focus_fans_lv.setSelection(0);
			if (fansListInfo == null || fansListInfo.fans_list == null
					|| fansListInfo.fans_list.size() == 0) {
				mClickScreenToReload.setVisibility(View.VISIBLE);
				mClickScreenToReload.setloadEmpty();
			} else {
				setclickToReloadGone();
				mClickScreenToReload.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void FocusDataUpdated(FocusListInfo focusListInfo,
			boolean isFocusInit, int reqPage) {
		this.mFocusListInfo = focusListInfo;
		this.mIsFocusInit = isFocusInit;
		// Same flow as FansDataUpdated, using follow_list in place of fans_list.
		this.mPage = reqPage;
		bindFocusData();
		focus_fans_lv.setOnLoadingMoreCompelete(false);
		focus_fans_lv.hiddenReload();
		if (reqPage == 1) {
			focus_fans_lv.setSelection(0);
			if (focusListInfo == null || focusListInfo.follow_list == null
					|| focusListInfo.follow_list.size() == 0) {
				mClickScreenToReload.setVisibility(View.VISIBLE);
				mClickScreenToReload.setloadEmpty();
			} else {
				setclickToReloadGone();
				mClickScreenToReload.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Called when a request brings back no usable data: it stops both indicators and toasts the
	 * message only if it is not empty.
	 */
	@Override
	public void CompleteRequestNoResult(String message) {
		dismissLoading(mActivity);
		focus_fans_lv.onRefreshComplete();
		focus_fans_lv.setOnLoadingMoreCompelete(true);
		if (!TextUtils.isEmpty(message)) {
			showShortToast(message);
		}
	}

}
