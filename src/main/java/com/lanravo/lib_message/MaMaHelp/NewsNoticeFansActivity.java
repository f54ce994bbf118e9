/*
 * Shows the current user's new fans in a pull-to-refresh list, fetched page by page through a
 * FocusAndFansController created in Fans mode with the user's uid. Refresh, load-more and the
 * reload screen all call loadListData, whose isLoading flag keeps requests from overlapping. The
 * controller answers through FansDataUpdated, which stores the returned list, page and init flag
 * and rebuilds the shown list, or through CompleteRequestNoResult, which marks the end of the
 * list. The focus callback is empty.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.FansListInfo;
import com.lanravo.MaMaHelp.base.model.FocusListInfo;
import com.lanravo.MaMaHelp.lib_message.controller.FocusAndFansController;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.FocusAndFansEnum;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.NewsNoticeFansAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

import java.util.ArrayList;

/**
 * 新的粉丝
 */
public class NewsNoticeFansActivity extends LmbBaseActivity implements FocusAndFansController.FocusAndFansEvent {

	private LmbBaseActivity mActivity;
	private FocusAndFansController mFansController;
	private FansListInfo mFansListInfo;
	private LMBPullToRefreshListView news_notice_fans_lv;
	private NewsNoticeFansAdapter mFansAdapter;
	/**
	 * Refilled from mFansListInfo.fans_list on each update, so it holds only the latest response
	 * and does not collect pages itself.
	 */
	private ArrayList<FansListInfo.FansInfo> mData;// 数据显示集合
	private int mPage = 1;// 页数
	/**
	 * Set from the controller's isInit flag; when true bindFansData makes a new adapter, otherwise
	 * it only notifies the existing one.
	 */
	private boolean mIsFansInit = true;// 是否初始进入的粉丝
	private ClickScreenToReload mClickScreenToReload;
	/**
	 * Set by CompleteRequestNoResult and cleared by pull-to-refresh; while true, reaching the list
	 * bottom requests nothing.
	 */
	private boolean mNoMore = false;// 是否没有更多
	private boolean isLoading = false;

	public static void startInstance(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, NewsNoticeFansActivity.class);
		context.startActivity(intent);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUnAutoShowReload();
		setContentView(R.layout.news_notice_fans);

		mActivity = this;

		initView();

	}

	@Override
	protected void initViews() {

	}

	private void initView() {
		news_notice_fans_lv = (LMBPullToRefreshListView) findViewById(R.id.news_notice_fans_lv);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("新的粉丝");// 设置头部信息
		String uid = AppManagerWrapper.getInstance().getAppManger().getUid(mActivity);
		mFansController = new FocusAndFansController(mActivity, executorService, FocusAndFansEnum.Fans, uid, this);

		news_notice_fans_lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				mNoMore = false;
				loadListData(false);
			}
		});

		// 设置数据监听器
		news_notice_fans_lv.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {

			@Override
			public void onLoadingMore(AbsListView view, int currentlistnum) {
				if(!mNoMore){
					loadListData(true);
				}
			}
		});
		mClickScreenToReload = getClickToReload();
		mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
			@Override
			public void OnReloadClick(View v) {
				// Offline, the tap does nothing and the reload screen stays as it is.
				if (!BaseTools.isNetworkAvailable(mActivity)) {
					return;
				}
				loadListData(false);
			}
		});
		mClickScreenToReload.setVisibility(View.VISIBLE);
		// First load: offline shows the failure state, otherwise the loading state plus a first
		// request.
		if (!BaseTools.isNetworkAvailable(mActivity)) {
			mClickScreenToReload.setloadfail();
		} else {
			mClickScreenToReload.setLoading();
			loadListData(false);
		}

	}
	
	/**
	 * isLoading is cleared only in FansDataUpdated and CompleteRequestNoResult, so calls made
	 * while a request is pending are dropped; the last page the controller reported is passed with
	 * the loadmore flag.
	 */
	private void loadListData(boolean loadmore){
		if(!isLoading){
			isLoading = true;
			mFansController.requestFansData(mPage, "", loadmore,true);
		}
	}

	/**
	 * 绑定数据
	 */
	private void bindFansData() {
		if (mFansListInfo == null) {
			return;
		}
		if (mFansListInfo.fans_list == null) {
			return;
		}
		if (mData == null) {
			mData = new ArrayList<FansListInfo.FansInfo>();
		}
		// Clearing first and checking contains drops repeated entries, e.g. a fans_list of A, B, A
		// shows A, B.
		mData.clear();
		for (FansListInfo.FansInfo group : mFansListInfo.fans_list) {
			if (!mData.contains(group)) {
				mData.add(group);
			}
		}
		// mData is never null at this point, so only the size test matters; an empty list shows
		// the no-data view.
		if (mData == null || mData.size() <= 0)
		{
			mActivity.setLoadDataEmpty( getResources().getString(R.string.no_data), false);
		} else {
			if (mIsFansInit) {
				mFansAdapter = new NewsNoticeFansAdapter(mActivity, mData);
				news_notice_fans_lv.setAdapter(mFansAdapter);
			} else {
				if (mFansAdapter != null) {
					mFansAdapter.notifyDataSetChanged();
				}
			}
		}
		// The early returns above skip this, so a null response leaves the refresh header
		// unfinished.
		news_notice_fans_lv.onRefreshComplete();
	}

	@Override
	public void FansDataUpdated(FansListInfo fansInfo, boolean isInit, int page) {
		mClickScreenToReload.setVisibility(View.GONE);
		mFansListInfo = fansInfo;
		mIsFansInit = isInit;
		mPage = page;
		bindFansData();
		isLoading = false;
		news_notice_fans_lv.setOnLoadingMoreCompelete(false);
		news_notice_fans_lv.hiddenReload();
		// Page 1 results scroll the list back to the top.
		if (page == 1) {
			news_notice_fans_lv.setSelection(0);
		}
	}

	@Override
	public void CompleteRequestNoResult(String msg) {
		news_notice_fans_lv.onRefreshComplete();
		// The true flag marks the list as finished, matching mNoMore below.
		news_notice_fans_lv.setOnLoadingMoreCompelete(true);
		mNoMore = true;
		if (!TextUtils.isEmpty(msg)) {
			showShortToast(msg);
		}
		isLoading = false;
	}

	@Override
	public void FocusDataUpdated(FocusListInfo focusInfo, boolean isInit, int page) {

	}

}
