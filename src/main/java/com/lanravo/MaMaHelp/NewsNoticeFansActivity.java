/*
 * Lists the current user's new fans, using FocusAndFansController in Fans mode with the logged-in
 * uid. Every request goes through loadListData, which sets isLoading and shows a loading dialog.
 * FansDataUpdated or CompleteRequestNoResult then clears the flag and the dialog. On each
 * response, the received fans_list is copied without duplicates into mData, and the adapter is
 * either rebuilt or notified depending on the isInit flag passed back by the controller.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.controller.FocusAndFansController;
import com.lanravo.MaMaHelp.model.FansListInfo;
import com.lanravo.MaMaHelp.model.FocusListInfo;
import com.lanravo.adapter.NewsNoticeFansAdapter;

import java.util.ArrayList;

/**
 * @ClassName: NewsNoticeFansActivity
 * @Description:新粉丝列表
 * 
 */
public class NewsNoticeFansActivity extends BaseActivity implements
		FocusAndFansController.FocusAndFansEvent {
	private BaseActivity mActivity;
	private FocusAndFansController mFansController;
	@ViewInject(R.id.news_notice_fans_lv)
	private PullToRefreshListView news_notice_fans_lv;
	private FansListInfo mFansListInfo;
	private ArrayList<FansListInfo.FansInfo> mData;
	private NewsNoticeFansAdapter mFansAdapter;
	private int mPage = 1;
	/**
	 * Set by the controller callback. When true, a new adapter is created; when false, the
	 * existing adapter is notified.
	 */
	private boolean mIsFansInit = true;
	/**
	 * Set when a request returns no result; it blocks load-more until a pull-to-refresh resets it.
	 */
	private boolean mNoMore = false;
	// 列表是否正在刷新
	private boolean isLoading = false;
	// 记录title_layout的你高度，显示emptyview和reload时 偏移量
	private View top;
	/**
	 * Starts this screen from any Context with an explicit intent and no extras.
	 */
	public static void startInstance(Context mContext) {
		Intent intent = new Intent();
		intent.setClass(mContext, NewsNoticeFansActivity.class);
		mContext.startActivity(intent);
	}
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setUnAutoShowReload();
		this.setContentView(R.layout.news_notice_fans);
		mActivity = this;
		ViewInjectUtils.inject(mActivity);
		setContentTitle("新的粉丝");
		setReloadViewMarginTitleView();
		// The controller reports back to this activity through the FocusAndFansEvent methods.
		mFansController = new FocusAndFansController(mActivity,
				executorService, FocusAndFansActivity.ReqType.Fans, Login.getUid(mActivity), this);
		// 刷新监听器
		news_notice_fans_lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mNoMore = false;
				loadListData(false);
			}
		});
		// 加载更多监听器
		news_notice_fans_lv
				.setLoadingMoreEnable(new PullToRefreshListView.OnLoadingMoreListener() {
					@Override
					public void onLoadingMore(AbsListView view, int scrollState) {
						if (!mNoMore) {
							loadListData(true);
						}
					}
				});
		// The first request is sent before top is looked up; bindFansData checks top for null
		// before using its height.
		loadListData(false);
		top = mActivity.findViewById(R.id.title_layout);
	}

	@Override
	protected void initViews() {
	}

	// 加载列表数据
	private void loadListData(boolean isNext) {
		// A call made while a request is pending is dropped, so a second pull or scroll does not
		// send a duplicate request.
		if (!isLoading) {
			isLoading = true;
			this.showLoadingDialog(mActivity);
			mFansController.requestFansData(mPage, "", isNext, true);
		}
	}

	// 粉丝数据
	private void bindFansData() {
		if (mFansListInfo != null && mFansListInfo.fans_list != null) {
			if (mData == null) {
				mData = new ArrayList<FansListInfo.FansInfo>();
			}
			// mData is rebuilt from the response each time; the contains check uses equals, so an
			// entry repeated in fans_list appears once.
			mData.clear();
			for (FansListInfo.FansInfo value : mFansListInfo.fans_list) {
				if (!mData.contains(value)) {
					mData.add(value);
				}
			}
			if (mData != null && mData.size() > 0) {
				if (mIsFansInit) {
					mFansAdapter = new NewsNoticeFansAdapter(mActivity,
							mFansController, mData);
					news_notice_fans_lv.setAdapter(mFansAdapter);
				} else {
					if (mFansAdapter != null) {
						mFansAdapter.notifyDataSetChanged();
					}
				}
			} else {
				// The title bar height offsets the empty view so it sits below the title bar.
				if (top != null) {
					mActivity.setMarginTop(top.getHeight());
				}
				mActivity.setLoadDataEmpty(mActivity.getResources().getString(
						R.string.no_data), false);
			}
			// Runs only when a fans_list arrived; otherwise the refresh indicator is stopped by
			// the callbacks instead.
			news_notice_fans_lv.onRefreshComplete();
		}
	}

	@Override
	public void FansDataUpdated(FansListInfo fansInfo, boolean isInit,
			int REQ_PAGE) {
		mFansListInfo = fansInfo;
		mIsFansInit = isInit;
		mPage = REQ_PAGE;
		bindFansData();
		this.dismissLoading(mActivity);
		isLoading = false;
		news_notice_fans_lv.setOnLoadingMoreCompelete(false);
		news_notice_fans_lv.hiddenReload();
		// A first-page result scrolls the list back to the top.
		if (REQ_PAGE == 1) {
			news_notice_fans_lv.setSelection(0);
		}
	}

	@Override
	public void FocusDataUpdated(FocusListInfo focusInfo, boolean isInit,
			int REQ_PAGE) {
	}

	@Override
	public void CompleteRequestNoResult(String message) {
		news_notice_fans_lv.onRefreshComplete();
		// Marks the end of the list and turns off further load-more requests until the next
		// pull-to-refresh.
		news_notice_fans_lv.setOnLoadingMoreCompelete(true);
		mNoMore = true;
		if (!TextUtils.isEmpty(message)) {
			showShortToast(message);
		}
		this.dismissLoading(mActivity);
		isLoading = false;
	}
}
