/*
 * Shows a paged list of group chats near the user's location, filtered by a keyword. Once a
 * location is known, from BaiduMapLocation's cached fix or a fresh request, pages of 25 are
 * fetched on executorService threads. Each group is parsed into a HashMap, and the list is posted
 * to NearHandler on the main thread: what 0 replaces the list and adapter, what 1 appends. page,
 * row_count and al are shared between those background runnables and the handler. A receiver
 * registered in onCreateView and unregistered in onDestroyView updates a listed group's join flag.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.utils.BaiduMapLocation;
import com.lanravo.base.utils.LMLocationListener;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.adapter.NearGroupAdapter;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatNearFragment extends LmbBaseFragment implements View.OnClickListener {

	private View moreView;
	private Button more_btn;
	private LMBPullToRefreshListView lv;
	private NearGroupAdapter adapter;
	/**
	 * 1-based page index sent as "p"; a refresh resets it to 1 and each load-more increments it
	 * before the request.
	 */
	private int page = 1;
	private Activity mActivity;
	private double curLat,curLon;
	private ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
	/**
	 * Total number of groups reported by the server in data.count; comparing al.size() to it
	 * decides whether more pages exist.
	 */
	private int row_count = 0;
	/**
	 * Guards scroll-triggered loads. It is set on the UI thread before a request is queued and
	 * cleared after that request finishes, so repeated scroll callbacks don't queue duplicate page
	 * loads.
	 */
	private boolean isRefreshing = false;
	private ClickScreenToReload clickScreenToReload;
	private String keyword="";
	private NearHandler handler;

	/**
	 * The keyword is stored straight on the field and sent unchanged as the "keyword" parameter of
	 * every request.
	 */
	public static GroupChatNearFragment newInstance(String keyword) {
		GroupChatNearFragment near = new GroupChatNearFragment();
		near.keyword = keyword;
		return near;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.groupchat_near, null);
		initViews(view, inflater);
		handler=new NearHandler();
		// When location services are off, no request is made and the reload view shows a message
		// asking the user to enable them, so the list stays empty.
		if (BaseTools.isOPen(mActivity)) {
			getPostion(mActivity);
		} else {
			clickScreenToReload.setVisibility(View.VISIBLE);
			clickScreenToReload.setloadEmpty("请在手机设置中开启定位服务，将可以看到附近推荐群", false);
		}

		registerGroupReceiver();
		SkinUtil.injectSkin(view);
		return view;
	}

	protected void initViews(View superView, LayoutInflater inflater) {
		lv = (LMBPullToRefreshListView) superView.findViewById(R.id.lv);
		clickScreenToReload = (ClickScreenToReload) superView.findViewById(R.id.clickScreenToReload);
		View header = inflater.inflate(R.layout.groupchat_near_header, null);
		lv.addHeaderView(header);
		TextView txt = (TextView) header.findViewById(R.id.groupchat_near_header_txt1);
		SkinUtil.setBackgroudAndColor(txt, "page_backgroud", "gray_9");

		SkinUtil.injectSkin(header);
		// Pull-to-refresh drops the current rows and reloads page 1 through OnReceiveData.
		lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				al.clear();
				OnReceiveData();
			}
		});


		lv.setOnScrollListener(new MyOnScrollListener());

		moreView = inflater.inflate(R.layout.get_more, null);
		more_btn = (Button) moreView.findViewById(R.id.bt_load);
		more_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadMoreDate();
			}
		});

	}

	@Override
	public void onClick(View v) {
	}


	/**
	 * The request runs on a background thread, while lv.onRefreshComplete is called right after
	 * queuing it, not when the result arrives.
	 */
	protected void OnReceiveData() {
		showLoadingDialog(mActivity);
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				page = 1;
				getNearGroups(curLat,curLon,keyword,true);
			}
		});

		lv.onRefreshComplete();
	}


	/**
	 * Triggered by the footer button; increments page and fetches with isRefresh false, so the
	 * result is appended via handler message 1.
	 */
	private void loadMoreDate() {
		showLoadingDialog(mActivity);
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				page++;
				getNearGroups(curLat,curLon,keyword,false);
			}
		});
	}

	/**
	 * Runs on a background thread and blocks on the HTTP call. UI work goes through hideLoading,
	 * runOnUiThread or the handler. Every path returns false, so callers ignore the result.
	 */
	private boolean getNearGroups(final double latitude, final double longtitude, String keyword, boolean isRefresh) {
		if (!BaseTools.isNetworkAvailable(mActivity)) {
			showShortToast(R.string.network_no_available);
			hideLoading();
			return false;
		}
		if (isRefresh) {
			page = 1;
		}
		try {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("lat", latitude + "");
			params.put("lon", longtitude + "");
			params.put("keyword", keyword);
			params.put("p", page + "");
			// Fixed page size of 25, so with a count of 60, pages 1, 2 and 3 cover all rows.
			params.put("ps", "25");
			String req_url = BaseDefine.group_chat_host + "/search/neargroup";
			String result = HttpRequest.sendGetRequestWithMd5(mActivity, req_url, params);
			Logcat.v("groups+" + result);
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(result);
			} catch (JSONException e) {
				showShortToast(R.string.network_busy_wait);
				hideLoading();
				return false;
			}

			String ret = jsonObject.getString("ret");
			String msg = jsonObject.getString("msg");
			// A ret of "0" means success; the rows are in data.data and the total in data.count.
			if ("0".equalsIgnoreCase(ret)) {
				try {
					JSONArray array = jsonObject.getJSONObject("data").getJSONArray("data");
					row_count = jsonObject.getJSONObject("data").getInt("count");
					ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();

					// Every field is read with getString, so one missing key throws JSONException,
					// which is caught below and drops the whole page without posting it.
					for (int i = 0, len = array.length(); i < len; i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject obj = array.getJSONObject(i);
						String gid = obj.getString("gid");
						String uid = obj.getString("uid");
						String level = obj.getString("level");
						String title = obj.getString("title");
						String icon = obj.getString("icon");
						String members = obj.getString("members");
						String isjoin = obj.getString("isJoin");
						String intro = obj.getString("introduction");
						String dist = obj.getString("dist");
						map.put("gid", gid);
						map.put("uid", uid);
						map.put("level", level);
						map.put("title", title);
						map.put("icon", icon);
						map.put("members", members);
						map.put("introduction", intro);
						map.put("dist", dist);
						map.put("isjoin", isjoin);
						mList.add(map);
					}

					// An empty page posts nothing, so the handler never runs and the list, footer
					// and reload view stay as they were.
					if (mList.size() > 0) {
						handler.obtainMessage(isRefresh ? 0 : 1, mList).sendToTarget();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// This ret code opens the login screen and finishes the host activity.
				if ("100001".equals(ret)) {
					showShortToast(R.string.network_not_log_or_log_timeout);
					AppManagerWrapper.getInstance().getAppManger().startLogin(getActivity(), null);
					mActivity.finish();
				} else {
					showShortToast(msg);
					hideLoading();
				}

			}
			hideLoading();
		} catch (final Exception e) {
			e.printStackTrace();
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (e.getMessage() != null && e.getMessage().toString() != null)
						LmbToast.makeText(getActivity(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
					else
						LmbToast.makeText(getActivity(), R.string.network_request_faild, Toast.LENGTH_LONG).show();
					hideLoading();
				}
			});
			return false;
		}

		return false;
	}

	/**
	 * Posts the dismissal to the UI thread so it can be called from the background request
	 * threads.
	 */
	private void hideLoading() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				dismissLoading();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	class NearHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			clickScreenToReload.setVisibility(View.GONE);
			boolean flag = false;
			switch (msg.what) {
			// A refresh replaces al with the new list and builds a new adapter; flag allows the
			// footer to be added below.
			case 0:
				flag = true;
				al.clear();
				al = (ArrayList<HashMap<String, Object>>) msg.obj;
				if (getActivity() != null && getActivity() != null) {
					adapter = new NearGroupAdapter((LmbBaseActivity)getActivity(), al);
					lv.setAdapter(adapter);
				}
				break;
			// Appending needs the adapter created by an earlier message 0.
			case 1:
				al.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			if (moreView != null && lv != null) {

				// The footer is added only after a refresh and removed once all rows are loaded.
				// For example, with row_count 60, the first page gives 25 < 60 and the footer is
				// added; after page 3, al holds 60 and it is removed.
				if (lv.getFooterViewsCount() > 0 && lv.getAdapter() != null && al.size() >= row_count) {
					lv.removeFooterView(moreView);
				}
				else if (lv.getFooterViewsCount() == 0 && flag && al.size() < row_count) {
					lv.addFooterView(moreView);
				}
			}
		}
	}

	class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 隐藏输入键盘
			if (activity instanceof GroupChatSearch) {
				// Hides the soft keyboard of the search field while the list is scrolled inside
				// GroupChatSearch.
				if (((GroupChatSearch) activity).context_et != null) {
					BaseTools.hideInputBoard(activity, ((GroupChatSearch) activity).context_et);
				}
			}
			// 隐藏输入键盘结束

			if (al != null && view.getLastVisiblePosition() == view.getCount() - 1 && al.size() < row_count && !isRefreshing) {
				// Loads the next page when the last item is visible and fewer rows than row_count
				// are held.
				isRefreshing = true;
				showLoadingDialog(mActivity);
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						page += 1;
						getNearGroups(curLat,curLon,keyword,false);
						isRefreshing = false;
						hideLoading();
					}
				});
			}
		}
	}

	/**
	 * Uses the cached fix when one exists, otherwise asks for a position; the failure callback
	 * does nothing, so the list stays unloaded.
	 */
	private void getPostion(final Context context) {
		BDLocation bdLocation = BaiduMapLocation.getInstance().mLocation;
		if(bdLocation!=null){
			locationSuccess(bdLocation);
		}else{
			BaiduMapLocation.getInstance().getPosition(context, new LMLocationListener() {
				@Override
				public void getLocationSuccess(BDLocation loc) {
					if(loc!=null){
						locationSuccess(loc);
					}else{
						showShortToast("定位失败..");
					}
				}
				@Override
				public void getLocationFail(BDLocation reqLocation) {

				}
			});
		}

	}


	/**
	 * The coordinates stored here are reused by every later refresh and load-more request. The
	 * loading state is shown only while still on page 1.
	 */
	private void locationSuccess(BDLocation loc){
		if(page==1 ){
			clickScreenToReload.setVisibility(View.VISIBLE);
			clickScreenToReload.setLoading();
		}
		curLat = loc.getLatitude();
		curLon = loc.getLongitude();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				page = 1;
				getNearGroups(curLat,curLon,keyword,true);
			}
		});
	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Recursively detaches background drawables under the root layout, then unregisters the
		// receiver added in onCreateView.
		unbindDrawables(getView().findViewById(R.id.rl));
		if(mGroupAddOrQuitReceiver != null){
			getActivity().unregisterReceiver(mGroupAddOrQuitReceiver);
		}
	}

	/**
	 * On a join or quit broadcast, finds the first row with the same gid and sets isjoin to "1" or
	 * "0", the same string form the server returns, then redraws the list.
	 */
	private BroadcastReceiver mGroupAddOrQuitReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if("action_modify_group_info".equals(action)){
				boolean isJoin = intent.getBooleanExtra("isJoin", false);
				String gid = intent.getStringExtra("gid");
				if(StringUtils.isEmpty(gid))
					return;
				for(HashMap<String, Object> map : al){
					if(map.get("gid").equals(gid)){
						map.put("isjoin", isJoin?"1":"0");
						adapter.notifyDataSetChanged();
						return;
					}
				}

			}

		}
	};

	/**
	 * Depth-first: clears each view's background callback, recurses into children, then removes
	 * the children of each group.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		try {
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called once per onCreateView, paired with the unregister in onDestroyView.
	 */
	private void registerGroupReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_modify_group_info");
		getActivity().registerReceiver(mGroupAddOrQuitReceiver, intentFilter);
	}
}
