/*
 * Shows one user's paged list of either fans or followed users, with pull-to-refresh, load-more, a
 * reload screen for offline or empty states, and a search entry. startInstance puts the user id
 * and list type in static fields. onCreate then reads them to build a FocusAndFansController,
 * choose the title and issue the first request. The controller answers through the
 * FocusAndFansEvent callbacks. Their data is copied into mData and bound to the list. A
 * FOCUS_FANS_REFRESH_LIST broadcast triggers a reload.
 */
package com.lanravo.MaMaHelp;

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

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.controller.FocusAndFansController;
import com.lanravo.MaMaHelp.model.FansListInfo;
import com.lanravo.MaMaHelp.model.FocusListInfo;
import com.lanravo.adapter.FocusAndFansAdapter;
import com.lanravo.widget.ClickScreenToReload;

import java.util.ArrayList;

/**
 * 粉丝列表和关注列表界面
 *
 */
public class FocusAndFansActivity extends BaseActivity implements FocusAndFansController.FocusAndFansEvent{

	public static enum ReqType{
		Focus,Fans
	}
	
	/**
	 * Broadcast action that makes an open list reload; it is registered in receiverRefresh.
	 */
	public static final String FOCUS_FANS_REFRESH_LIST="focus_fans_refresh_list";
	
	@ViewInject(R.id.title_layout)
	private RelativeLayout title_layout;
	@ViewInject(R.id.focus_fans_lv)
	private PullToRefreshListView focus_fans_lv;
	@ViewInject(R.id.clickScreenToReload)
	private ClickScreenToReload mClickScreenToReload;
	@ViewInject(R.id.rl_fous_fans_search)
	private RelativeLayout rl_fous_fans_search;
	@ViewInject(R.id.ll_fous_fans_search)
	private LinearLayout ll_fous_fans_search;
	
	private Activity mActivity;
	/**
	 * Static, so it is shared by every instance. Each startInstance call overwrites it, and later
	 * reads in loadListData and onClick see the newest value.
	 */
	private static ReqType mReqType;
	private FocusAndFansController mController;
	private FocusAndFansAdapter focusAndFansAdapter;
	
	private ArrayList<Object> mData;
	
	private static String mUid;
	private FansListInfo mFansListInfo;
	private FocusListInfo mFocusListInfo;
	/**
	 * When true, the bind step builds a new adapter; when false, it only notifies the existing
	 * one. The controller supplies the value in each callback.
	 */
	private boolean mIsFansInit = true;
	private boolean mIsFocusInit = true;
	/**
	 * Page number reported by the last callback, sent back with every request; it starts at 1.
	 */
	private int mPage = 1;
	
	private RefreshListReceiver refreshListReceiver = null;
	
	/**
	 * startActivity only queues the launch, so the statics assigned afterwards are already set
	 * when onCreate later runs.
	 */
	public static void startInstance(Context context,String uid,ReqType reqType){
		Intent intent = new Intent();
		intent.setClass(context, FocusAndFansActivity.class);
		context.startActivity(intent);
		
		mUid = uid;
		mReqType = reqType;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUnAutoShowReload();
		setContentView(R.layout.focus_and_fans);
		mActivity = this;
		ViewInjectUtils.inject(mActivity);
		rl_fous_fans_search.setOnClickListener(this);
		mData = new ArrayList<Object>();
		
		// Must come after mReqType and mUid are set, because the controller receives both here.
		mController = new FocusAndFansController(mActivity, executorService ,mReqType,mUid,FocusAndFansActivity.this);
		
		if(ReqType.Fans.equals(mReqType)){
			setContentTitle(Login.getUid(mActivity).equals(mUid)?"我的粉丝":"她的粉丝");
		}else if(ReqType.Focus.equals(mReqType)){
			setContentTitle(Login.getUid(mActivity).equals(mUid)?"我的关注":"她的关注");
		}
		
		// The search entry is shown only when the logged-in uid equals mUid, the same test that
		// picks the "我的" or "她的" title.
		if(Login.getUid(mActivity).equals(mUid)){
			ll_fous_fans_search.setVisibility(View.VISIBLE);
		}else{
			ll_fous_fans_search.setVisibility(View.GONE);
		}
		
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		receiverRefresh();
		
		// Pull-to-refresh sends isNext false and load-more sends true. Both pass the current
		// mPage, and the controller decides what page to fetch.
		focus_fans_lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadListData(false);
			}
		});
		focus_fans_lv.setLoadingMoreEnable(new PullToRefreshListView.OnLoadingMoreListener() {
			@Override
			public void onLoadingMore(AbsListView view, int scrollState) {
				loadListData(true);
			}
		});
		mClickScreenToReload.setBackgroundColor(android.graphics.Color.RED);
		mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
			@Override
			public void OnReloadClick(View v) {
				// Offline taps do nothing, so the fail state stays visible.
				if (Tools.isNetworkAvailable(FocusAndFansActivity.this)) {
					mClickScreenToReload.setLoading();
					loadListData(false);
				}
			}
		});
		
		// Without network the first load is skipped and the fail screen is shown; the reload click
		// retries later.
		if (!Tools.isNetworkAvailable(FocusAndFansActivity.this)) {
			mClickScreenToReload.setloadfail();
		}else {
			loadListData(false);
		}
		
	}
	
	private void receiverRefresh(){
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(FOCUS_FANS_REFRESH_LIST);
		refreshListReceiver = new RefreshListReceiver();
		registerReceiver(refreshListReceiver, mFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(refreshListReceiver!=null){
			unregisterReceiver(refreshListReceiver);
		}
	}
	
	@Override
	protected void initViews() {
		
	}


	/**
	 * Both requests pass an empty string as the second argument; the fans request adds one extra
	 * false flag.
	 */
	private void loadListData(boolean isNext) {
		if(mReqType == ReqType.Fans){
			mController.requestFansData(mPage, "", isNext, false);
		}else if(mReqType == ReqType.Focus){
			mController.requestFocusData(mPage, "", isNext);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == rl_fous_fans_search){
			// Stays empty if mReqType is neither type; otherwise the keyword is passed exactly as
			// spelled.
			String reqTpye = "";
			if(mReqType == ReqType.Fans){
				reqTpye = "fans";
			}else if(mReqType == ReqType.Focus){
				reqTpye = "foucs";
			}
			FocusAndFansTopicSearchActivity.startInstance(FocusAndFansActivity.this, "FocusAndFans", mUid, reqTpye);
		}
	}

	private void bindFansData() {
		// A null info or list returns before onRefreshComplete, so the refresh indicator is left
		// as is.
		if (mFansListInfo==null || mFansListInfo.fans_list==null) {
			return;
		}
		if(mData == null){
			mData = new ArrayList<Object>();
		}
		// The list is rebuilt from fans_list on each call rather than appended to. It therefore
		// shows exactly what the last callback delivered.
		mData.clear();
		for (FansListInfo.FansInfo fans : mFansListInfo.fans_list) {
			mData.add(fans);
		}
		if (mIsFansInit) {
			// The adapter holds the mData reference itself, so the later clear-and-refill followed
			// by notifyDataSetChanged is what updates the rows.
			focusAndFansAdapter = new FocusAndFansAdapter(mActivity, mController, mData);
			focus_fans_lv.setAdapter(focusAndFansAdapter);
		} else {
			if(focusAndFansAdapter!=null){
				focusAndFansAdapter.notifyDataSetChanged();
			}
		}
		focus_fans_lv.onRefreshComplete();
	}
	
	private void bindFocusData() {
		if (mFocusListInfo==null || mFocusListInfo.follow_list== null) {
			return;
		}
		
		if(mData == null){
			mData = new ArrayList<Object>();
		}
		mData.clear();
		for (FocusListInfo.FocusInfo focus : mFocusListInfo.follow_list) {
			mData.add(focus);
		}
		if (mIsFocusInit) {
			focusAndFansAdapter = new FocusAndFansAdapter(mActivity, mController, mData);
			focus_fans_lv.setAdapter(focusAndFansAdapter);
		} else {
			if(focusAndFansAdapter!=null){
				focusAndFansAdapter.notifyDataSetChanged();
			}
		}
		focus_fans_lv.onRefreshComplete();
	}
	
	@Override
	public void FansDataUpdated(FansListInfo fansListInfo, boolean isInit, int page) {
		mFansListInfo = fansListInfo;
		mIsFansInit = isInit;
		mPage = page;
		bindFansData();
		// Passing false re-enables load-more; CompleteRequestNoResult passes true instead.
		focus_fans_lv.setOnLoadingMoreCompelete(false);
		focus_fans_lv.hiddenReload();
		// Only page 1 scrolls to the top and picks between the empty screen (size 0) and hiding
		// the reload view.
		if(page == 1){
			focus_fans_lv.setSelection(0);
			if(fansListInfo.fans_list.size() == 0){
				mClickScreenToReload.setloadEmpty();
			}else{
				mClickScreenToReload.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void FocusDataUpdated(FocusListInfo focusListInfo, boolean isInit, int page) {
		mFocusListInfo = focusListInfo;
		mIsFocusInit = isInit;
		mPage = page;
		bindFocusData();
		focus_fans_lv.setOnLoadingMoreCompelete(false);
		focus_fans_lv.hiddenReload();
		if(page == 1){
			focus_fans_lv.setSelection(0);
			if(focusListInfo.follow_list.size() == 0){
				mClickScreenToReload.setloadEmpty();
			}else{
				mClickScreenToReload.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void CompleteRequestNoResult(String message) {
		dismissLoading(mActivity);
		focus_fans_lv.onRefreshComplete();
		focus_fans_lv.setOnLoadingMoreCompelete(true);
		if(!TextUtils.isEmpty(message)){
			showShortToast(message);
		}
	}

	private class RefreshListReceiver extends BroadcastReceiver{
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            String action = intent.getAction();
	            // Only this action reloads, using isNext false and the current mPage.
	            if (action.equals(FOCUS_FANS_REFRESH_LIST)) { // 刷新页面
	                loadListData(false);
	            }
	        }
	    }
	
}
