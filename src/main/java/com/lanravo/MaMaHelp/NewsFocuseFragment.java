/*
 * Shows a paged feed in a pull-to-refresh list, loading pages through NewsFocusController, which
 * reports back through NewsFocusComplete or CompleteRequestNoResult. The content view is inflated
 * once and returned again on later onCreateView calls. isListviewLoading lets getNewsNoticeFocus
 * start one request at a time, and mPage is taken from the page each result reports. mNoMore stops
 * load-more after an empty result until the next pull-to-refresh. isFirstVisit makes the first
 * request show the reload overlay in its loading state.
 */
package com.lanravo.MaMaHelp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.controller.NewsFocusController;
import com.lanravo.MaMaHelp.manager.entity.DoingListData;
import com.lanravo.MaMaHelp.manager.entity.DynamicDoingList;
import com.lanravo.adapter.NewsFocusAdapter;
import com.lanravo.widget.ClickScreenToReload;

import java.util.ArrayList;

public class NewsFocuseFragment extends BaseFragment implements
		NewsFocusController.NewsFocusEvent {
	private View contentView;
	@ViewInject(R.id.news_focus_lv)
	private PullToRefreshListView news_focus_lv;
	@ViewInject(R.id.clickScreenToReload)
	private ClickScreenToReload mClickScreenToReload;
	private BaseActivity mActivity;
	private boolean isFirstVisit=true;
	
	private int mPage=1;
	private DoingListData mFocusInfo;
	private ArrayList<DynamicDoingList> mData;
	private NewsFocusController mFocusController;
	private NewsFocusAdapter mFocusAdapter;
	private boolean mNoMore=false;
	private boolean isListviewLoading=false;

	/**
	 * handleMessage is empty, and the handler serves only to post the delayed dismissal below.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.news_focus_fragment, null);
			ViewInjectUtils.inject(this, contentView);
			mActivity = (BaseActivity) getActivity();
			mFocusController=new NewsFocusController(mActivity,executorService,this);
			news_focus_lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

				public void onRefresh() {
					mNoMore=false;
					getNewsNoticeFocus(false);
				}
			});
			news_focus_lv.setLoadingMoreEnable(new PullToRefreshListView.OnLoadingMoreListener() {

				@Override
				public void onLoadingMore(AbsListView view, int scrollState) {
					if(!mNoMore){
						getNewsNoticeFocus(true);
					}
				}
			});
			news_focus_lv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

				@Override
				public void onLayoutChange(View v, int left, int top, int right,
						int bottom, int oldLeft, int oldTop, int oldRight,
						int oldBottom) {
					// When a layout pass leaves the list's bottom edge unchanged, the activity's
					// loading dialog is dismissed one second later.
					if (bottom == oldBottom) {
						mHandler.postDelayed(new Runnable() {
							public void run() {
								mActivity.dismissLoading(mActivity);
							}
						}, 1000);
					}
				}
			});
			
			mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
				
				@Override
				public void OnReloadClick(View view) {
					getNewsNoticeFocus(false);
				}
			});

			return contentView;
		} else {
			((ViewGroup) contentView.getParent()).removeAllViews();
			// The cached view was detached from its previous parent just before this return,
			// because a view that still has a parent cannot be added to a new container.
			return contentView;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Loads when forced, on the first visit, or when no items are held yet. Otherwise the current
	 * list is kept.
	 */
	public void requestData(boolean isForce){
		if(isForce||isFirstVisit||mData==null||mData.size()==0){
			getNewsNoticeFocus(false);
		}	
	}
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// isFirstVisit acts as the force flag, so only the first restore forces a load.
		requestData(isFirstVisit);
	}
	
	/**
	 * isNext tells the controller whether this is a load-more, and mPage is sent either way. If a
	 * request is already running, only the refresh indicator is stopped, so the pull gesture does
	 * not hang.
	 */
	private void getNewsNoticeFocus(boolean isNext){
		if(isListviewLoading==false){
			isListviewLoading=true;
			if(isFirstVisit){
				isFirstVisit=false;
				mClickScreenToReload.setLoading();
				mClickScreenToReload.setVisibility(View.VISIBLE);
			}
			mFocusController.getNewsNoticeFocus(mPage,isNext);
		}else{
			news_focus_lv.onRefreshComplete();
		}
		
	}
	/**
	 * Refills mData in place, and the adapter is built once around that same list. When the new
	 * list is empty, the adapter is neither created nor notified.
	 */
	private void bindFocus(){
		if(mFocusInfo!=null){
			if(mData==null){
				mData=new ArrayList<DynamicDoingList>();
			}
			mData.clear();
			mData.addAll(mFocusInfo.doing_list);
			if(mData!=null&&mData.size()>0){
				if(mFocusAdapter==null){
					mFocusAdapter=new NewsFocusAdapter(mActivity,mData,mFocusController);
					news_focus_lv.setAdapter(mFocusAdapter);
				}else{
					mFocusAdapter.notifyDataSetChanged();
				}
			}
		}
		news_focus_lv.onRefreshComplete();
	}

	@Override
	public void CompleteRequestNoResult(String msg) {
		// An empty result ends both indicators, blocks further load-more until the next
		// pull-to-refresh, shows the empty state and frees the loading flag.
		news_focus_lv.onRefreshComplete();
		news_focus_lv.setOnLoadingMoreCompelete(true);
		mNoMore=true;
		if (!TextUtils.isEmpty(msg)) {
			showShortToast(msg);
		}
		mClickScreenToReload.setloadEmpty();
		isListviewLoading=false;
		
	}

	@Override
	public void NewsFocusComplete(DoingListData doingListData,int page) {
		// A negative page keeps the current mPage. For example, page 3 sets mPage to 3 and page -1
		// leaves it unchanged.
		if(page>-1){
			mPage=page;
		}
		mFocusInfo=doingListData;
		bindFocus();
		mActivity.dismissLoading(mActivity);
		isListviewLoading=false;
		news_focus_lv.setOnLoadingMoreCompelete(false);
		news_focus_lv.hiddenReload();
		// An empty first page shows the empty state, and any other result hides the overlay.
		if(page==1&&doingListData.doing_list.size()==0){
			mClickScreenToReload.setloadEmpty();
		}else{
			mClickScreenToReload.setVisibility(View.GONE);
		}
	}

}
