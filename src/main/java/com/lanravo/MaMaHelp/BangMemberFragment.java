/*
 * Loads a bang's members in pages of 25 from the /bang/members endpoint and shows them in a
 * pull-to-refresh list. The "bid" and "location" arguments pick the bang and the ordering.
 * requestData posts a request on the activity's executor, and the callbacks come back with the
 * same flag so each trigger is handled in its own way. onSuccess parses the JSON, builds a batch
 * and hands it to bindListView. bindListView creates the adapter and listeners once and, on every
 * call, appends to memberDatas and refreshes.
 */
package com.lanravo.MaMaHelp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.db.SharePersistent;
import com.lanravo.domain.BangMembers;
import com.lanravo.widget.ClickScreenToReload;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BangMemberFragment extends BaseFragment implements
		LmbRequestCallBack {
	@ViewInject(R.id.mlist)
	private PullToRefreshListView mlist;
	/**
	 * This is the page number sent as "p". Pull-to-refresh resets it to 1, and each load-more
	 * increments it before requesting.
	 */
	private int page = 1;
	private boolean isFirstVisit = true;
	private MemberAdapter mAdapter;
	private BaseActivity mActivity;
	/**
	 * These flags decide the response handling: the first load shows a dialog, a refresh clears
	 * the list first, and a load-more appends and updates the end-of-list state.
	 */
	private static final int FLG_LIST = 0;
	private static final int FLG_REFRESH = 1;
	private static final int FLG_MORE = 2;
	private static final String PAGE_SIZE = "25";
	private String bid;
	private boolean isLocation = false;
	@ViewInject(R.id.bangScreenToReload)
	private ClickScreenToReload bangScreenToReload;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		bid = this.getArguments().getString("bid");
		isLocation = this.getArguments().getBoolean("location", false);
		View v = inflater.inflate(R.layout.bang_member_fragment, null);
		ViewInjectUtils.inject(this, v);
		mActivity = (BaseActivity) getActivity();
		// The location tab skips this first load and waits for the pager to call bindView when the
		// tab is selected.
		if(!isLocation){
			bindView();
		}
		return v;

	}

	public void bindView() {
		if (isFirstVisit) {
			isFirstVisit = false;
			requestData(FLG_LIST);
		}
	}
	 
	private void requestData(int flg ) { 
		String actionUrl = Define.host + "/bang/members";
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("bid", bid);
		map.put("p", page+"");
		map.put("ps", PAGE_SIZE);
		// An empty orderby gives the default order. In location mode it is replaced by "distance",
		// and the stored longitude and latitude are sent as "j" and "w".
		map.put("orderby", "");

		if (isLocation) {
			String lat = SharePersistent.getInstance().getPerference(
					getActivity(), "lat");
			String lon = SharePersistent.getInstance().getPerference(
					getActivity(), "lon");
			map.put("orderby", "distance");
			map.put("j", lon);
			map.put("w", lat);
		}

		Runnable runn = new LmbRequestRunabel(getActivity(), flg, actionUrl, map, this);
		((BaseActivity) mActivity).executorService.execute(runn);
	}

	@Override
	public void onStart(int flg) {

		if (flg == FLG_LIST) {
			showLoadingDialog(getActivity());
		}

	}

	private List<BangMembers.Member> memberDatas = new ArrayList<BangMembers.Member>();

	private void bindListView(List<BangMembers.Member> member ,BangMembers.User user ) {

		if (mAdapter == null) {
			// This rank is passed to the adapter. It is -2 when there is no user or uid, the
			// parsed value when the rank is digits only (for example "12" gives 12), and otherwise
			// -1. The adapter is built once, so only the first response decides it.
			int rank = -1;
			if (user!=null && !TextUtils.isEmpty(user.uid)) {
				if(!TextUtils.isEmpty(user.rank) && TextUtils.isDigitsOnly(user.rank)){
					rank = Integer.valueOf(user.rank);
				}
			} else {
				rank = -2;
			}
			mAdapter = new MemberAdapter(this.getActivity(), memberDatas,
					mlist, rank, "", isLocation);
			mlist.setAdapter(mAdapter);
			 
			
			mlist.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

				@Override
				public void onRefresh() {
					page = 1; 
					requestData(FLG_REFRESH); 
				}

			});

			mlist.setLoadingMoreEnable(new PullToRefreshListView.OnLoadingMoreListener() {

				@Override
				public void onLoadingMore(AbsListView view, int scrollState) {
					page++;
					requestData(FLG_MORE);

				}
			});
		}

		if (member != null && member.size() > 0) {
			memberDatas.addAll(member);
		}

		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSuccess(int flg, String url, Map<String, String> params,
			String result) {
		dismissLoading(mActivity);
		mlist.onRefreshComplete();
		try {
			Gson gson = new Gson();
			Type tp = new TypeToken<BangMembers>() {
			}.getType();
			BangMembers obj = gson.fromJson(result, tp);
			if ("0".equals(obj.ret)) {
				if (obj.data != null) {
					if (flg == FLG_REFRESH) {
						memberDatas.clear();
					}

					List<BangMembers.Member> temp = new ArrayList<BangMembers.Member>();
					// The current user goes at the head of the batch on the first load and on
					// refresh, but not on later pages, so it appears once above the members.
					if (obj.data.user != null && flg != FLG_MORE
							&& !TextUtils.isEmpty(obj.data.user.uid)) {
						temp.add(obj.data.user);
					}

					if (obj.data.data_list != null
							&& obj.data.data_list.size() > 0) {
						temp.addAll(obj.data.data_list);
					}

					// A load-more reply with no data_list marks the list as complete. Any list,
					// even an empty one, keeps loading-more enabled.
					if (FLG_MORE == flg) {
						if (obj.data.data_list == null) {
							mlist.setOnLoadingMoreCompelete(true);
						} else {
							mlist.setOnLoadingMoreCompelete(false);
						}
					}

					if (temp.size() > 0) {
						bindListView(temp ,obj.data.user);
					} else if (flg == FLG_LIST || FLG_REFRESH == flg ) {
						bangScreenToReload.setVisibility(View.VISIBLE);
						bangScreenToReload.setShowButtonGone();
						bangScreenToReload.setloadEmpty();
					}

				}
			} else {
				mActivity.showShortToast(obj.msg);
			}

		} catch (Exception e) {
			e.printStackTrace();
			mActivity.showShortToast("获取数据异常");

		}

	}

	@Override
	public void onFault(int flg, String url, String result) {
		dismissLoading(mActivity);
		showShortToast("获取数据异常");
		mlist.onRefreshComplete();
	}

}
