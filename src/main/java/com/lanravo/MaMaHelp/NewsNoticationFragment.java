/*
 * Shows the notice list on the host activity's first tab. Requests go through
 * NewsNoticeController, and results come back through the NewsNoticeEvent callbacks, each of which
 * clears isListviewLoading so the next request can start. Each response is rebuilt into one flat
 * list: up to three header rows (new fans, my praise, group notices) tagged with item_type 0, 1
 * and 2, then the reply items. The inflated view and the controller are built once and reused
 * across later onCreateView calls.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.controller.NewsNoticeController;
import com.lanravo.MaMaHelp.model.NoticeNewInfo;
import com.lanravo.adapter.NewsNoticeAdapter;
import com.lanravo.widget.ClickScreenToReload;

import java.util.ArrayList;

/**
 * @ClassName: NewsNoticationFragment
 * @Description:新的通知
 * 
 */
public class NewsNoticationFragment extends BaseFragment implements
		NewsNoticeController.NewsNoticeEvent {
	// Context
	private BaseActivity mActivity;
	// 控制器
	private NewsNoticeController mController;
	// newslistview
	@ViewInject(R.id.news_notice_lv)
	private PullToRefreshListView news_notice_lv;
	// 分页
	private int mPage = 1;
	// 响应对象
	private NoticeNewInfo mInfo;
	// data
	private ArrayList<Object> mData;
	// adapter
	private NewsNoticeAdapter mNoticeAdapter;
	/**
	 * Kept across onCreateView calls so the layout, injected views, controller and listeners are
	 * created only once.
	 */
	private View contentView;

	/**
	 * Makes onResume skip the first resume, because onViewStateRestored has already sent the first
	 * request.
	 */
	private boolean isFirstVisit = true;// 第一次访问


	/**
	 * Set when a request returns no result while rows are already shown; it stops load-more until
	 * a pull-to-refresh clears it.
	 */
	private boolean mNoMore = false;
	// 列表是否正在刷新
	private boolean isListviewLoading = false;

	@ViewInject(R.id.clickScreenToReload)
	private ClickScreenToReload mClickScreenToReload;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// On later calls the cached view is detached from its old parent before being returned,
		// because a view cannot have two parents.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.news_notice_fragment, null);
			// Must run before the listeners are set, because it fills news_notice_lv and
			// mClickScreenToReload from contentView.
			ViewInjectUtils.inject(this, contentView);
			// 控制器
			mController = new NewsNoticeController(mActivity,
					executorService, this);

			// 刷新监听器
			news_notice_lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					mNoMore = false;
					getNewsNotice(mPage, false);
				}
			});// 加载更多监听器
			news_notice_lv
					.setLoadingMoreEnable(new PullToRefreshListView.OnLoadingMoreListener() {
						@Override
						public void onLoadingMore(AbsListView view,
												  int scrollState) {
							if (!mNoMore) {
								getNewsNotice(mPage, true);
							}
						}
					});
			// Does nothing when offline; otherwise it restarts from page 1.
			mClickScreenToReload.setReloadClick((view) -> {
				if (Tools.isNetworkAvailable(mActivity)) {
					mPage = 1;
					getNewsNotice(mPage, false);
				}
			});
			// The reload widget shows its loading state until NewsNoticeComplete hides it.
			mClickScreenToReload.setVisibility(View.VISIBLE);
			mClickScreenToReload.setLoading();
		}else{
			((ViewGroup) contentView.getParent()).removeAllViews();
		}
		return contentView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (BaseActivity) activity;
	}

	protected void requestData() {
		getNewsNotice(mPage, false);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		requestData();
	}

	// 获取新消息
	public void getNewsNotice(int page, boolean isNext) {
		// The failure screen appears only when no adapter exists yet and there is no network. If
		// rows are already shown and the network is down, nothing happens and the old rows stay.
		if (mNoticeAdapter == null && !Tools.isNetworkAvailable(mActivity)) {
			mClickScreenToReload.setloadfail();
		}else if (Tools.isNetworkAvailable(mActivity)) {
			// Allows only one request in flight; the flag is cleared by every result callback.
			if (!isListviewLoading) {
				isListviewLoading = true;
				// Requests are sent only when the host is a NewsActivity showing tab 0 and the
				// controller exists; otherwise the flag is cleared at once so later calls are not
				// blocked.
				if (mActivity != null
						&& mActivity instanceof NewsActivity
						&& ((NewsActivity) mActivity).currentTab == 0
						&& mController != null) {
					mController.getNewsNotice(page, isNext);
				} else {
					isListviewLoading = false;
					news_notice_lv.onRefreshComplete();
				}
			} else {
				// A call made while a request is pending does not queue; it clears the busy flag
				// and ends the refresh indicator.
				isListviewLoading = false;
				news_notice_lv.onRefreshComplete();
			}
		}
	}

	// 数据绑定
	private void bindNoticeData() {
		if (mInfo != null) {
			if (mData == null) {
				mData = new ArrayList<Object>();
			}
			// The list is refilled in place, so the adapter, which holds this same list, only
			// needs notifyDataSetChanged.
			mData.clear();
			// 新粉丝
			if (mInfo.new_fans != null) {
				// The item_type tags tell the adapter the row kind. For example, with fans and
				// group data but no praise, the rows are fans (0), group (2), then the replies.
				mInfo.new_fans.item_type = 0;
				mData.add(mInfo.new_fans);
			}
			// 我的点赞
			if (mInfo.my_praise != null) {
				mInfo.my_praise.item_type = 1;
				mData.add(mInfo.my_praise);
			}
			// 群通知
			if (mInfo.group_msg_notify != null) {
				mInfo.group_msg_notify.item_type = 2;
				mData.add(mInfo.group_msg_notify);
			}
			// 回复通知
			if (mInfo.list != null) {
				for (NoticeNewInfo.NoticeNewReplyItem value : mInfo.list) {
					// Replaces each reply's raw act_data with the form parsed according to its
					// act_type, before the reply is added.
					value.act_data = mInfo.parseNoticeActData(value.act_type,
							value.act_data);
					mData.add(value);
				}
			}
			// mData cannot be null here, so only the size decides between showing rows and showing
			// the empty state.
			if (mData != null && mData.size() > 0) {
				if (mNoticeAdapter == null) {
					mNoticeAdapter = new NewsNoticeAdapter(this, mData,
							mController);
					news_notice_lv.setAdapter(mNoticeAdapter);
				} else {
					mNoticeAdapter.notifyDataSetChanged();
				}
			} else {
				mActivity.setLoadDataEmpty();
			}
		}
		// Runs even when mInfo is null, so the pull-to-refresh indicator always stops.
		news_notice_lv.onRefreshComplete();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (!isFirstVisit) {
			getNewsNotice(mPage, false);
		}
		isFirstVisit = false;
	};

	@Override
	public void CompleteRequestNoResult(String message) {
		news_notice_lv.onRefreshComplete();
		// No-more is recorded only when rows already exist; an empty first page leaves load-more
		// enabled.
		if (mData != null && mData.size() > 0) {
			mNoMore = true;
			news_notice_lv.setOnLoadingMoreCompelete(true);
		}
		if (!TextUtils.isEmpty(message)) {
			showShortToast(message);
		}
		// Always switches the reload widget to its empty state and frees the request guard.
		mClickScreenToReload.setloadEmpty();
        isListviewLoading = false;
	}

	// 获取新消息数据
	@Override
	public void NewsNoticeComplete(NoticeNewInfo mNoticeInfo, int page) {
		// Refreshes the host's tab red dot before binding the new data.
		if (getActivity() != null && getActivity() instanceof NewsActivity) {
			((NewsActivity)getActivity()).initTabRedPoint();
		}
		this.mInfo = mNoticeInfo;
		// Takes the page number reported by the controller; later refresh and load-more calls use
		// it.
		mPage = page;
		bindNoticeData();
		this.dismissLoading(mActivity);
		isListviewLoading = false;
		news_notice_lv.setOnLoadingMoreCompelete(false);
		news_notice_lv.hiddenReload();
		mClickScreenToReload.setVisibility(View.GONE);
	}

	@Override
	public void DoComplete(String message, int REQ_TYPE, Object object) {
		// Like and unlike results show no toast here; any other non-empty message is shown.
		if (!TextUtils.isEmpty(message) && REQ_TYPE != REQ.REQ_DO_ADD_LIKE
				&& REQ_TYPE != REQ.REQ_DO_UNLIKE) {
			showShortToast(message);
		}
		this.dismissLoading(mActivity);
		isListviewLoading = false;
		news_notice_lv.setOnLoadingMoreCompelete(false);
		news_notice_lv.hiddenReload();
		// After any action other than report, like or unlike, the current page is requested again
		// so the list reflects the change.
		if (REQ.REQ_DO_TOPIC_REPORT != REQ_TYPE
				&& REQ_TYPE != REQ.REQ_DO_ADD_LIKE
				&& REQ_TYPE != REQ.REQ_DO_UNLIKE) {
			getNewsNotice(mPage, false);
		}
	}

	@Override
	public void DoFault(String message, int REQ_TYPE) {
		if (!TextUtils.isEmpty(message)) {
			showShortToast(message);
		}

		this.dismissLoading(mActivity);
		isListviewLoading = false;
		news_notice_lv.setOnLoadingMoreCompelete(false);
		news_notice_lv.hiddenReload();
		if (REQ_TYPE == REQ.REQ_DO_ADD_LIKE
				&& REQ_TYPE == REQ.REQ_DO_UNLIKE) {
			getNewsNotice(mPage, false);
		}
	}

	/**
	 * Tip views that scoreTipsAnim shows while the like or unlike animation runs.
	 */
	@ViewInject(R.id.lay_ts_add)
	private View mTsAddView;
	@ViewInject(R.id.lay_ts_cancel)
	private View mTsCancelView;
	@ViewInject(R.id.tv_ts_add)
	private TextView mTsAddTv;
	@ViewInject(R.id.tv_ts_cancel)
	private TextView mTsCancelTv;

	public void showLikeAnim(boolean isLike, String message) {
		if (isLike) {
			// Falls back to the default text when the message is null, empty or "ok"; any other
			// message is shown as given.
			mTsAddTv.setText(message == null || message.equals("") || "ok".equals(message) ? "点赞成功 +1" : message);
			scoreTipsAnim(mTsAddView);
		} else {
			mTsCancelTv.setText(message == null || message.equals("") || "ok".equals(message) ? "取消成功 -1" : message);
			scoreTipsAnim(mTsCancelView);
		}
	}

	/**
	 * The view is visible only while the animation runs: it is shown on start and hidden on end.
	 */
	private void scoreTipsAnim(final View view) {
		Animation anim = AnimationUtils.loadAnimation(mActivity,
				R.anim.score_tips_topic);
		view.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				view.setVisibility(View.GONE);
			}
		});
	}
}
