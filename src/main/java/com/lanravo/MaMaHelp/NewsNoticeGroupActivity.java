/*
 * Lists group notices with pull-to-refresh and load-more through NewsNoticeGroupController.
 * Responses are merged into mGroupInfo: a page-1 response replaces it, and later pages are
 * appended. bindGroup then copies the entries without duplicates into mData. There is no in-flight
 * guard, so every request shows the loading dialog and calls the controller directly. After a
 * notice is handled, the current page is requested again.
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
import com.lanravo.MaMaHelp.controller.NewsNoticeGroupController;
import com.lanravo.MaMaHelp.model.NoticeNewGroupInfo;
import com.lanravo.adapter.NewsNoticeGroupAdapter;
import com.lanravo.domain.NoticeList;

import java.util.ArrayList;

/**
 * @ClassName: NewsNoticeGroupActivity
 * @Description:群通知列表
 * 
 */
public class NewsNoticeGroupActivity extends BaseActivity implements
		NewsNoticeGroupController.NewsNoticeGroupEvent {
	private BaseActivity mActivity;
	private NewsNoticeGroupController mGroupController;
	@ViewInject(R.id.news_notice_group_lv)
	private PullToRefreshListView news_notice_group_lv;
	private NoticeNewGroupInfo mGroupInfo;
	private ArrayList<NoticeList> mData;
	private NewsNoticeGroupAdapter mGroupAdapter;
	private int mPage = 1;
	/**
	 * Set when a request returns no result; it blocks load-more until a pull-to-refresh resets it.
	 */
	private boolean mNoMore = false;
	// 记录title_layout的你高度，显示emptyview和reload时 偏移量
	private View top;
	/**
	 * Starts this screen from any Context with an explicit intent and no extras.
	 */
	public static void startInstance(Context mContext) {
		Intent intent = new Intent();
		intent.setClass(mContext, NewsNoticeGroupActivity.class);
		mContext.startActivity(intent);
	}
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setUnAutoShowReload();
		this.setContentView(R.layout.news_notice_group);
		mActivity = this;
		ViewInjectUtils.inject(mActivity);
		setContentTitle("群通知");
		setReloadViewMarginTitleView();
		mGroupController = new NewsNoticeGroupController(mActivity,
				executorService, this);
		// 刷新监听器
		news_notice_group_lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mNoMore = false;
				getNewsNoticeGroup(mPage, false);
			}
		});
		// 加载更多监听器
		news_notice_group_lv
				.setLoadingMoreEnable(new PullToRefreshListView.OnLoadingMoreListener() {
					@Override
					public void onLoadingMore(AbsListView view, int scrollState) {
						if (!mNoMore) {
							getNewsNoticeGroup(mPage, true);
						}
					}
				});
		// Loads page 1 at creation. top is read afterwards, and bindGroup checks it for null.
		getNewsNoticeGroup(mPage, false);
		top = mActivity.findViewById(R.id.title_layout);
	}

	@Override
	protected void initViews() {
	}

	// 获取群通知列表
	private void getNewsNoticeGroup(int page, boolean isNext) {
		this.showLoadingDialog(mActivity);
		mGroupController.getNewsNoticeGroup(page, isNext);
	}

	// 群通知列表数据
	private void bindGroup() {
		if (mData == null) {
			mData = new ArrayList<NoticeList>();
		}
		// mData is rebuilt from the merged mGroupInfo each time. If mGroupInfo is null, mData ends
		// up empty and the empty state is shown.
		mData.clear();
		if (mGroupInfo != null && mGroupInfo.notice_list != null
				&& mGroupInfo.notice_list.size() > 0) {
			for (NoticeList value : mGroupInfo.notice_list) {
				// The contains check uses equals, so a notice that appears on two merged pages is
				// listed once.
				if (!mData.contains(value)) {
					mData.add(value);
				}
			}
		}
		if (mData != null && mData.size() > 0) {
			// A page-1 result always gets a new adapter, which also resets the list. Later pages
			// only notify the existing adapter.
			if (mGroupAdapter == null || mPage == 1) {
				mGroupAdapter = new NewsNoticeGroupAdapter(mActivity, mData,
						mGroupController);
				news_notice_group_lv.setAdapter(mGroupAdapter);
			} else {
				mGroupAdapter.notifyDataSetChanged();
			}
		} else {
			// The title bar height offsets the empty view so it sits below the title bar.
			if (top != null) {
				mActivity.setMarginTop(top.getHeight());
            }
			mActivity.setLoadDataEmpty(mActivity.getResources().getString(
					R.string.no_data), false);
		}
		news_notice_group_lv.onRefreshComplete();
	}

	@Override
	public void CompleteRequestNoResult(String message) {
		this.dismissLoading(mActivity);
		news_notice_group_lv.onRefreshComplete();
		// Marks the end of the list until the next pull-to-refresh clears mNoMore.
		news_notice_group_lv.setOnLoadingMoreCompelete(true);
		mNoMore = true;
		if (!TextUtils.isEmpty(message)) {
			showShortToast(message);
		}
	}

	@Override
	public void NewsNoticeGroupComplete(NoticeNewGroupInfo groupInfo,
			int REQ_PAGE) {
		this.dismissLoading(mActivity);
		mPage = REQ_PAGE;
		// Example: with REQ_PAGE 1, mGroupInfo becomes groupInfo itself, which may be null. With
		// REQ_PAGE 3, the entries of groupInfo are appended to the list already held. If nothing
		// was held yet, they are appended to a new empty list.
		if (mGroupInfo == null || REQ_PAGE == 1) {
			mGroupInfo = new NoticeNewGroupInfo();
			mGroupInfo.notice_list = new ArrayList<NoticeList>();
		}
		if (REQ_PAGE > 1) {
			if (groupInfo != null && groupInfo.notice_list != null
					&& groupInfo.notice_list.size() > 0) {
				mGroupInfo.notice_list.addAll(groupInfo.notice_list);
			}
		} else {
			mGroupInfo = groupInfo;
		}
		bindGroup();
		news_notice_group_lv.setOnLoadingMoreCompelete(false);
		news_notice_group_lv.hiddenReload();
	}

	@Override
	public void DealNewsNoticeGroupComplete(String message) {
		if (!TextUtils.isEmpty(message)) {
			showShortToast(message);
		}

		// Reloads the current page after a notice is handled, so the list shows its new state.
		getNewsNoticeGroup(mPage, false);
		news_notice_group_lv.setOnLoadingMoreCompelete(false);
		news_notice_group_lv.hiddenReload();
	}
}
