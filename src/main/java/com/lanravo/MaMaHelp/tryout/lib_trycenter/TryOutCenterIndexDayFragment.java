/*
 * Loads the day's tryout items and lists them in a pull-to-refresh list, grouped under started and
 * coming-soon titles; it also reloads on a local refresh broadcast. The first load comes through
 * doBackgroundLoad and onCreateViewCompletely. Later loads run through the adapter's LoadCallback,
 * which fetches the whole list again because there is never a second page. initData turns a result
 * into title and row holders, and the receiver registered with the view is removed in
 * onDestroyView.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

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
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutCenterDay.TryoutCenterDayItem;
import com.lanravo.MaMaMall.BaseLoadFragment;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.mallLib.MaMaMall.ui.GenericAutoRefreshAdapter;
import com.lanravo.mallLib.MaMaMall.ui.LMListView;
import com.lanravo.mallLib.view.Utilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TryOutCenterIndexDayFragment extends BaseLoadFragment
{
	public static final String TAG = "TryOutCenterIndexDayFragment";
	public static final String REFRESH_TRYOUTCENTERINDEXDAYFRAGMENT = "android.intent.action.RefreshTryOutCenterIndexDayFragment";
	private GenericAutoRefreshAdapter mAdapter;
	/**
	 * A single option set, with the loading picture as placeholder, is shared by every row holder.
	 */
	private DisplayImageOptions mDefaultOptions = Utilities.createNoRoundedDisplayImageOptions(
			R.drawable.lmall_goodspicloadinglit, true, true);
 

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// These two events are sent only when the arguments mark the fragment as opened from the
		// found tab or the tryout entry; the push event below is sent whenever an activity is
		// attached.
		this.collectStringDataLMB("140203");
		this.collectStringDataLMB("140301");
		Activity activity = this.getActivity();
		if (activity!=null)
		{
			Tools.collectLMBPushStringData(activity, activity.getIntent(), "1");
		}
	}

	@Override
	protected View onCreateViewCompletely(Serializable dataResult,
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		CrashHandler.current_classname = TAG;
		TryoutCenterDay result = (TryoutCenterDay) dataResult;

		final LMListView lv = (LMListView) inflater.inflate(
				R.layout.lmall_tryout_center_index_day, null);

		final List<DataHolder> mDataHolders = new ArrayList<DataHolder>();
		initData(result, mDataHolders);

		// 所有数据一次加载完，始终没有下一页，只支持下拉刷新
		mAdapter = new GenericAutoRefreshAdapter(getActivity(),
				new GenericAutoRefreshAdapter.LoadCallback()
				{

					@Override
					public List<DataHolder> onLoad(int page, int requestType)
							throws Exception
					{
						// Each reload fetches everything again. A null result returns null
						// holders, and the events are recorded only after a successful fetch.
						TryoutCenterDay result = TryoutNetManager
								.loadTryoutCenterDay(getActivity());

						List<DataHolder> dataHolders = null;
						if (result != null)
						{
							dataHolders = new ArrayList<DataHolder>();
							initData(result, dataHolders);
							
							TryOutCenterIndexDayFragment.this.collectStringDataLMB("140203");
							TryOutCenterIndexDayFragment.this.collectStringDataLMB("140301");
						}
						return dataHolders;
					}
				}, 2)
		{
			@Override
			protected void onBeforeLoad(int page)
			{
			}

			@Override
			protected void onSuccess(int page, int requestType,
					List<DataHolder> datas)
			{
				// Every successful load is the complete list, so paging stays off and the footer
				// stays hidden.
				mAdapter.setNoMore(true);
				lv.hideLMFootView();
			}

			@Override
			protected void onFailure(int requestType)
			{
				// Only request type 1 shows the retry footer; other failures leave the list as it
				// is.
				if (requestType == 1)
				{
					lv.showFootViewRetryLoad(mAdapter);
				}
			}
		};
		// PULL_FROM_START allows only pull-down refresh, and setNoMore(true) is set before the
		// first data so no next page is requested.
		mAdapter.bindLazyLoading(lv, 10,
				PullToRefreshBase.Mode.PULL_FROM_START);
		mAdapter.setNoMore(true);
		mAdapter.addDataHolders(mDataHolders);
		lv.setAdapter(mAdapter);
		lv.hideLMFootView();

		// The receiver is registered once per view and paired with the unregister in
		// onDestroyView.
		initBroadcast();

		return lv;
	}

	private void initData(TryoutCenterDay dataResult,
			List<DataHolder> mDataHolders)
	{

		// 已开始
		ArrayList<TryoutCenterDayItem> list;
		int size;
		list = dataResult.start;
		// Each group is added only when its list is non-null and non-empty. For example, start
		// with 3 items and unstart empty gives one title and three rows, the third with
		// hideBottomLine set.
		if (list != null)
		{
			size = list.size();
			if (size > 0)
			{
				mDataHolders.add(new TryOutCenterIndexDayTitleDataHolder(
						getResources().getString(
								R.string.tryout_center_day_started_text)));

				TryoutCenterDayItem data;
				for (int i = 0; i < size; i++)
				{
					data = list.get(i);
					// isStart is written here on the item objects themselves: 0 for started items
					// and 1 for coming ones.
					data.isStart = 0;
					TryOutCenterIndexDayDataHolder holder = new TryOutCenterIndexDayDataHolder(
							data, mDefaultOptions, TryOutCenterIndexDayFragment.this.getActivity());

					if (i == size - 1)
					{
						holder.hideBottomLine = true;
					}
					mDataHolders.add(holder);
				}
			}
		}

		list = dataResult.unstart;
		if (list != null)
		{
			size = list.size();
			if (size > 0)
			{
				mDataHolders.add(new TryOutCenterIndexDayTitleDataHolder(
						getResources().getString(
								R.string.tryout_center_day_rightnow_start_text)));

				TryoutCenterDayItem data;
				for (int i = 0; i < size; i++)
				{
					data = list.get(i);
					data.isStart = 1;
					TryOutCenterIndexDayDataHolder holder = new TryOutCenterIndexDayDataHolder(
							data, mDefaultOptions, TryOutCenterIndexDayFragment.this.getActivity());

					if (i == size - 1)
					{
						holder.hideBottomLine = true;
					}
					mDataHolders.add(holder);

				}
			}
		}

	}

	@Override
	protected Serializable doBackgroundLoad(Serializable dataParam)
			throws Exception
	{
		return TryoutNetManager.loadTryoutCenterDay(getActivity());
	}

	@Override
	protected void onResultIsNull(LinearLayout framelayout)
	{
		View rl = LayoutInflater.from(getActivity()).inflate(
				R.layout.lmall_error_page, null);
		framelayout.addView(rl, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		rl.setVisibility(View.VISIBLE);
		ImageView error_page_iv = (ImageView) rl
				.findViewById(R.id.error_page_iv);
		error_page_iv.setBackgroundResource(R.drawable.lmall_error_null_bg);
		Button showBtn = (Button) rl.findViewById(R.id.show_btn);
		showBtn.setVisibility(View.GONE);
		// Searching from framelayout still finds the text because rl was just added inside it.
		TextView showTV = (TextView) framelayout
				.findViewById(R.id.error_show_tv);
		showTV.setVisibility(View.GONE);
	}

	private BroadcastReceiver receiver;

	private void initBroadcast()
	{
		receiver = new BroadcastReceiver()
		{

			@Override
			public void onReceive(Context context, Intent intent)
			{
				final String action = intent.getAction();

				// Only the refresh action triggers refresh(); the filter already limits delivery
				// to this action.
				if (REFRESH_TRYOUTCENTERINDEXDAYFRAGMENT.equals(action))
				{// 刷新
					refresh();
				}
			}
		};
		getActivity().registerReceiver(receiver,
				new IntentFilter(REFRESH_TRYOUTCENTERINDEXDAYFRAGMENT));
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The null check and reset keep a second call from unregistering twice, and skip the call
		// when no view was ever built.
		if (receiver != null)
		{
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * Sends the event under "10015" when the fragment was opened from the found tab or the tryout
	 * entry; without an activity or arguments nothing is recorded.
	 */
	public void collectStringDataLMB(String id) {
		if (getActivity() != null) {
			Bundle bundle = getArguments();
			if (bundle != null && (bundle.getBoolean("fromlmfound", false) || bundle.getBoolean("fromlmTry", false))) {
				ToolCollecteData.collectStringData(getActivity(), "10015", id);
			}
		}
	}
}
