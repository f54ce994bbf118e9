/*
 * Shows the tryout calendar: items that have started and items about to start, each group under
 * its own title row. The base fragment's result from doBackgroundLoad is turned into rows by
 * onCreateViewCompletely, and onResultIsNull builds an empty-state page instead. The adapter's
 * load callback repeats the same request and rebuilds every row. A broadcast with the refresh
 * action calls refresh(). The receiver is registered when the view is built and unregistered in
 * onDestroyView.
 */
package com.lanravo.MaMaHelp.tryout;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaMall.BaseLoadFragment;
import com.lanravo.mallLib.MaMaHelp.utils.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.ui.GenericAutoRefreshAdapter;
import com.lanravo.mallLib.MaMaMall.ui.LMListView;
import com.lanravo.mallLib.view.Utilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TryOutCenterIndexDayFragment extends BaseLoadFragment{
	/**
	 * Also passed as the "from" extra when a row opens the detail screen.
	 */
	public final static String TAG = "TryOutCenterIndexDayFragment";
	public final static String REFRESH_TRYOUTCENTERINDEXDAYFRAGMENT="android.intent.action.RefreshTryOutCenterIndexDayFragment";
	private GenericAutoRefreshAdapter mAdapter;
	private DisplayImageOptions mDefaultOptions;
	private BroadcastReceiver receiver;

	public TryOutCenterIndexDayFragment() {
		super();
		// Built once and shared by every item row this fragment creates.
		mDefaultOptions =  Utilities.createNoRoundedDisplayImageOptions(R.drawable.lmall_goodspicloadinglit, true, true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The same two statistics codes are sent again after each successful reload in onLoad.
		collectStringDataLMB( "140203" );	
		collectStringDataLMB( "140301" );	
		
		//通知中心-访问
		Activity activity = getActivity();
		// getActivity returns null when the fragment is not attached, so the push statistic is
		// only sent when an activity is present.
		if ( activity!=null )
		{
			Tools.collectLMBPushStringData(activity, activity.getIntent(), "1");
		}
	}
	
	@Override
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CrashHandler.current_classname = TAG;
		TryoutCenterDay mLightAppInfoResult = (TryoutCenterDay) result;

		final LMListView lv = (LMListView) inflater.inflate(R.layout.lmall_tryout_center_index_day, null);

		List<DataHolder> holders = new ArrayList<DataHolder>();
		// The first screen's rows come from the result the base fragment loaded, not from a new
		// request.
		initData(mLightAppInfoResult, holders);

		mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {
			@Override
			public List<DataHolder> onLoad(int page, int type) throws Exception 
			{
				// page and type are not used: each load fetches the full day data again and
				// returns it as one batch, or null when the request returns nothing.
				TryoutCenterDay mLightAppInfoResult = TryoutNetManager.loadTryoutCenterDay(getActivity());
				
				ArrayList<DataHolder> list = null;
				if(mLightAppInfoResult  != null)
				{
					list = new ArrayList<DataHolder>();
					initData(mLightAppInfoResult , list);
					
					collectStringDataLMB( "140203" );
					collectStringDataLMB( "140301" );

				}
				
				return list;
			}
		}, 2) {
			@Override
			protected void onBeforeLoad(int type) {

			}
			@Override
			protected void onSuccess(int type, int resultCount,
					List<DataHolder> holders) {
				// Everything arrives in one request, so the list is marked as having no further
				// pages.
				mAdapter.setNoMore(true);
				lv.hideLMFootView();
			}

			@Override
			protected void onFailure(int type) {
				// Only failures of type 1 get the retry footer.
				if (type == 1) {
					lv.showFootViewRetryLoad(mAdapter);
				}
			}
		};
		mAdapter.bindLazyLoading(lv, 10, PullToRefreshBase.Mode.PULL_FROM_START);

		// Marked complete before the initial rows are added, matching what onSuccess does after a
		// reload.
		mAdapter.setNoMore(true);
		mAdapter.addDataHolders(holders);
		lv.setAdapter(mAdapter);
		lv.hideLMFootView();
		
		//注册广播
		initBroadcast();
		
		return lv;
	}

	/**
	 * 初始化数据
	 */
	private void initData(TryoutCenterDay mLightAppInfoResult, List<DataHolder> holders)
	{
		int i;
		
		// Started items come first under their title and get isStart 0; upcoming items follow and
		// get isStart 1. A null or empty group adds no title. For example, 2 started and 3
		// upcoming items give title, 2 items, title, 3 items, where the 2nd and 5th item rows hide
		// their bottom line.
		ArrayList<TryoutCenterDay.TryoutCenterDayItem> startItems = mLightAppInfoResult.start;
		if (startItems != null)
		{
			int nSize = startItems.size();
			if ( nSize>0 )
			{
				//xx已经开始标题
				holders.add(
						new TryOutCenterIndexDayTitleDataHolder(getResources()
								.getString(R.string.tryout_center_day_started_text)
								)
					);
				
				TryOutCenterIndexDayDataHolder holder;
			 
				for ( i=0; i<nSize; ++i )
				{
					TryoutCenterDay.TryoutCenterDayItem datItem = startItems.get(i);
					datItem.isStart = 0;
					holder = new TryOutCenterIndexDayDataHolder(datItem, mDefaultOptions, getActivity());
					// The last row of each group hides its separator.
					if ( i==nSize-1 )
					{
						holder.hideBottomLine = true;
					}
					holders.add(holder);
				}
			}
		}

		
		ArrayList<TryoutCenterDay.TryoutCenterDayItem> unStartItems = mLightAppInfoResult.unstart;
		if ( unStartItems!=null )
		{
			int nSize = unStartItems.size();
			if ( nSize>0 )
			{
				//xx即将开始标题
				holders.add(
						new TryOutCenterIndexDayTitleDataHolder(getResources()
								.getString(R.string.tryout_center_day_rightnow_start_text)
								)
					);
				
				TryOutCenterIndexDayDataHolder holder;
			 
				for ( i=0; i<nSize; ++i )
				{
					TryoutCenterDay.TryoutCenterDayItem datItem = unStartItems.get(i);
					datItem.isStart = 1;
					holder = new TryOutCenterIndexDayDataHolder(datItem, mDefaultOptions, getActivity());
					if ( i==nSize-1 )
					{
						holder.hideBottomLine = true;
					}
					holders.add(holder);
				}
			}
		}
		
	}
	
	
	@Override
	protected Serializable doBackgroundLoad(Serializable serializable)
			throws Exception {
		return TryoutNetManager.loadTryoutCenterDay(getActivity());
	}

	@Override
	protected void onResultIsNull(LinearLayout parent) {

		// The error page fills the parent and shows the empty-result image with its button hidden.
		View empryView = LayoutInflater.from(getActivity()).inflate(R.layout.lmall_error_page, null);
		parent.addView(empryView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		empryView.setVisibility(View.VISIBLE);

		ImageView showIV = (ImageView) empryView.findViewById(R.id.error_page_iv);
		showIV.setBackgroundResource(R.drawable.lmall_error_null_bg);

		Button showBtn = (Button) empryView.findViewById(R.id.show_btn);
		showBtn.setVisibility(View.GONE);

		// This text view is looked up through the parent, which now contains the added error page.
		TextView showTV = (TextView) parent.findViewById(R.id.error_show_tv);
		showTV.setVisibility(View.GONE);
	}

	/**
	 * 主要接受其他fragment发来的消息。
	 *
	 */

	private void initBroadcast() {
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if(REFRESH_TRYOUTCENTERINDEXDAYFRAGMENT.equals(action)){
					refresh();
				}
			}
		};
		// Registered on the activity, so it has to be unregistered when the view goes away, which
		// onDestroyView does.
		getActivity().registerReceiver(
				receiver,
				new IntentFilter(
						REFRESH_TRYOUTCENTERINDEXDAYFRAGMENT));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null check and reset keep unregistering to once per registration.
		if(receiver != null){
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
}
