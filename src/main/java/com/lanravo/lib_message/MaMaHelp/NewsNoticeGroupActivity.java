/*
 * Shows group notices in a pull-to-refresh list backed by a NewsNoticeGroupController, with every
 * request made through getNewsNoticeGroup, which opens a loading dialog. NewsNoticeGroupComplete
 * merges pages into mGroupInfo, replacing it on page 1 and appending on later pages, and bindGroup
 * copies that into mData for the adapter. The adapter also gets the controller, and
 * DealNewsNoticeGroupComplete shows its message and re-requests the current page. A broadcast
 * receiver, registered in initView and unregistered in onDestroy, sets a matching item's is_join
 * from the broadcast's gid and isJoin extras.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_message.controller.NewsNoticeGroupController;
import com.lanravo.MaMaHelp.lib_message.model.NoticeNewGroupInfo;
import com.lanravo.base.BaseTools;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.NewsNoticeGroupAdapter;
import com.lanravo.lib_message.domain.NoticeList;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.ArrayList;

/**
 * 群通知
 */
public class NewsNoticeGroupActivity extends LmbBaseActivity implements NewsNoticeGroupController.NewsNoticeGroupEvent {

	private LmbBaseActivity mActivity;
	private NewsNoticeGroupController mGroupController;
	private NoticeNewGroupInfo mGroupInfo;
	private LMBPullToRefreshListView news_notice_group_lv;
	private NewsNoticeGroupAdapter mGroupAdapter;
	private ArrayList<NoticeList> mData;// 数据显示集合
	/**
	 * Last page reported by the controller; refresh, load-more and reload all request this value,
	 * told apart only by the loadmore flag.
	 */
	private int mPage = 1;// 页数
	private boolean mNoMore = false;// 是否没有更多

	public static void startInstance(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, NewsNoticeGroupActivity.class);
		context.startActivity(intent);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUnAutoShowReload();
		setContentView(R.layout.news_notice_group);

		mActivity = this;

		initView();

	}

	@Override
	protected void initViews() {

	}

	private void initView() {
		news_notice_group_lv = (LMBPullToRefreshListView) findViewById(R.id.news_notice_group_lv);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("群通知");// 设置头部信息
		mGroupController = new NewsNoticeGroupController(mActivity, executorService, this);

		news_notice_group_lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				mNoMore = false;
				getNewsNoticeGroup(mPage, false);
			}
		});

		// 设置数据监听器
		news_notice_group_lv.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {

			@Override
			public void onLoadingMore(AbsListView view, int currentlistnum) {
				if(!mNoMore){
					getNewsNoticeGroup(mPage, true);
				}
			}
		});
		registerGroupReceiver();
		// Unlike the initial load below, a reload tap requests without checking the network first.
		getClickToReload().setReloadClick(new ClickScreenToReload.Reload() {
			@Override
			public void OnReloadClick(View v) {
				getNewsNoticeGroup(mPage, false);
			}
		});
		getClickToReload().setLoading();
		getClickToReload().setVisibility(View.VISIBLE);
		if (!BaseTools.isNetworkAvailable(NewsNoticeGroupActivity.this)) {
			getClickToReload().setloadfail();
		} else {
			getNewsNoticeGroup(mPage, false);
		}
	}

	/**
	 * 请求群通知数据
	 */
	private void getNewsNoticeGroup(int page, boolean loadmore) {
		// NewsNoticeGroupComplete and CompleteRequestNoResult close this dialog.
		showLoadingDialog(mActivity);
		mGroupController.getNewsNoticeGroup(page, loadmore);
	}

	/**
	 * 绑定数据
	 */
	private void bindGroup() {
		// The reload screen is hidden only on the first bind, when mData is created.
		if (mData == null) {
			mData = new ArrayList<NoticeList>();
			getClickToReload().setVisibility(View.GONE);
		}
		// Rebuilt from the merged mGroupInfo each time; contains drops entries equal to ones
		// already copied.
		mData.clear();
		// A null mGroupInfo or empty notice_list leaves mData empty, which shows the no-data view.
		if (mGroupInfo != null && mGroupInfo.notice_list != null && mGroupInfo.notice_list.size() > 0) {
			for (NoticeList group : mGroupInfo.notice_list) {
				if (!mData.contains(group)) {
					mData.add(group);
				}
			}
		}
		if (mData == null || mData.size() <= 0) {
			mActivity.setLoadDataEmpty(getResources().getString(R.string.no_data), false);
		} else {
			// Page 1 or the first bind sets a fresh adapter, resetting the list; later pages only
			// notify, so the scroll position is kept.
			if (mGroupAdapter == null || mPage == 1) {
				mGroupAdapter = new NewsNoticeGroupAdapter(mActivity, mData, mGroupController);
				news_notice_group_lv.setAdapter(mGroupAdapter);
			} else {
				mGroupAdapter.notifyDataSetChanged();
			}
		}
		news_notice_group_lv.onRefreshComplete();
	}

	@Override
	public void CompleteRequestNoResult(String msg) {
		dismissLoading(mActivity);
		news_notice_group_lv.onRefreshComplete();
		news_notice_group_lv.setOnLoadingMoreCompelete(true);
		mNoMore = true;
		if (!TextUtils.isEmpty(msg)) {
			showShortToast(msg);
		}
	}

	@Override
	public void NewsNoticeGroupComplete(NoticeNewGroupInfo groupInfo, int page) {
		dismissLoading(mActivity);
		mPage = page;
		// For page 1 the object made here is replaced by groupInfo below; it matters when a later
		// page arrives with no earlier data, e.g. page 2 first gives an empty list that page 2's
		// notices are appended to.
		if(mGroupInfo == null || page == 1){
			mGroupInfo = new NoticeNewGroupInfo();
			mGroupInfo.notice_list = new ArrayList<NoticeList>();
		}
		if (page > 1) {// 加载更多
			if(groupInfo != null && groupInfo.notice_list != null && groupInfo.notice_list.size() > 0){
				mGroupInfo.notice_list.addAll(groupInfo.notice_list);
			}
		} else {// 初始化数据
			// Page 1 takes the response as is, discarding notices merged from earlier pages.
			mGroupInfo = groupInfo;
		}
		bindGroup();
		news_notice_group_lv.setOnLoadingMoreCompelete(false);
		news_notice_group_lv.hiddenReload();
	}

	@Override
	public void DealNewsNoticeGroupComplete(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			showShortToast(msg);
		}
		// 刷新数据
		getNewsNoticeGroup(mPage, false);
		// The load-more footer is reset so scrolling can request again after the reload.
		news_notice_group_lv.setOnLoadingMoreCompelete(false);
		news_notice_group_lv.hiddenReload();
	}

	private BroadcastReceiver mGroupAddOrQuitReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action_modify_group_info".equals(action)) {
				boolean isJoin = intent.getBooleanExtra("isJoin", false);
				String gid = intent.getStringExtra("gid");
				// 列表数据尚未加载时忽略
				if(StringUtils.isEmpty(gid) || mData == null){
					return;
				}
				// The adapter exists whenever mData has items, since bindGroup creates it for any
				// non-empty list; only the first item with the matching gid is changed.
				for(NoticeList item : mData){
					if(gid.equals(item.gid)){
						item.is_join = isJoin ? "1" : "0";
						mGroupAdapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is always registered in onCreate, so this unregister has a matching
		// registration.
		if(mGroupAddOrQuitReceiver != null){
			unregisterReceiver(mGroupAddOrQuitReceiver);
		}
	}

	/**
	 * Called from initView, so the receiver lives from onCreate until onDestroy.
	 */
	private void registerGroupReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_modify_group_info");
		registerReceiver(mGroupAddOrQuitReceiver, filter);
	}

}
