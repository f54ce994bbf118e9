/*
 * Lists groups near the device in a pull-to-refresh list, one page of 25 at a time. onCreateView
 * builds the views and creates NearHandler, then gets a location from BaiduMapLocation, either the
 * cached one or a new request. locationSuccess stores the coordinates and starts the first fetch.
 * getNearGroups runs on executorService worker threads, turns each JSON entry into a map and posts
 * the batch to NearHandler on the UI thread. That handler replaces the list (what 0) or appends to
 * it (what 1) and adds or removes the "load more" footer. page, al, row_count and the coordinates
 * are shared between the UI thread and the workers.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.lanravo.adapter.NearGroupAdapter;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.BaiduMapLocation;
import com.lanravo.utils.HttpRequest;
import com.lanravo.utils.LMLocationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周边查找
 */
public class GroupChatNearFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Passed unchanged to Tools.startCircleLoading each time loading starts.
	 */
	private Animation mAnimation;
	
	private LinearLayout progress_ll;
	private LinearLayout initProgressLL;
	private ImageButton circleBtn;
	
	private PullToRefreshListView lv;
	private NearHandler handler;
	/**
	 * 1-based page sent as "p": reset to 1 for first loads, incremented before each append.
	 */
	private int page = 1;
	private ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String,Object>>();
	private NearGroupAdapter adapter;
	/**
	 * Total row count reported by the server; a further page is loaded only while al.size() is
	 * below it.
	 */
	private int row_count = 0;
	/**
	 * Keeps scrolling from starting a second append while one started by scrolling is still
	 * running.
	 */
	private boolean isRefreshing = false;
	
	private View moreView;
	private Button more_btn;
	
	/**
	 * Both stay 0.0 until locationSuccess sets them, so a refresh before a fix sends "0.0" as lat
	 * and lon.
	 */
	private double curLat,curLon;
	private String keyword = "";
	
	public static GroupChatNearFragment newInstance(String keyword)
    {
		GroupChatNearFragment fragment = new GroupChatNearFragment();
        fragment.keyword = keyword;
        return fragment;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.groupchat_near, null);
		
		//初始化View
		initViews(view, inflater);

		// Created on the UI thread, so handleMessage runs there. It must exist before getPostion,
		// because a cached location starts a fetch at once and that fetch posts to handler.
		handler = new NearHandler();
		
		if(!Tools.isOPen(getActivity())){
			Tools.openGPS(getActivity());
		}
		
		getPostion(getActivity());
		
		return view;
	}

	/**
	 * 初始化View
	 * @param view
	 * @param inflater
	 */
	protected void initViews(View view, LayoutInflater inflater) {
		progress_ll = (LinearLayout) view.findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.GONE);
		circleBtn = (ImageButton) view.findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		
		initProgressLL = (LinearLayout) view.findViewById(R.id.init_progress_ll);
		initProgressLL.setVisibility(View.VISIBLE);
		
		lv = (PullToRefreshListView) view.findViewById(R.id.lv);
		
		//add headerview
		View headerView = inflater.inflate(R.layout.groupchat_near_header, null);
		// The header is added here, before NearHandler sets any adapter.
		lv.addHeaderView(headerView);
		
		//listview下拉刷新
		lv.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull refresh drops the current rows and reloads page 1.
				al.clear();
				OnReceiveData("");
			}
		});
		//listview滚动监听事件
		lv.setOnScrollListener(new MyOnScrollListener());
		
		// Not attached yet; NearHandler adds it as a footer after a first page when more rows
		// remain.
		moreView = inflater.inflate(R.layout.get_more, null);
		more_btn = (Button) moreView.findViewById(R.id.bt_load);
		more_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMoreDate();
			}
		});		
	}
	@Override
	public void onClick(View arg0) {
		
	}
	
	/**
	 * 获取数据
	 */
	protected void OnReceiveData(String keyword) {
		// Indicators are shown on the calling thread, and page 1 is fetched with the keyword
		// field. onRefreshComplete runs right away, without waiting for the fetch.
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(getActivity(), circleBtn, mAnimation);
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				page = 1;
				getNearGroups(curLat, curLon, GroupChatNearFragment.this.keyword, true);
				
			}
		});
		
		lv.onRefreshComplete();
	}
	
	/**
	 * 加载更多数据
	 */
	private void loadMoreDate() {

		// Used by the footer button. The worker increments page, for example from 1 to 2 after the
		// first load, and the result is appended.
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(getActivity(), circleBtn, mAnimation);
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				page++;
				getNearGroups(curLat, curLon, GroupChatNearFragment.this.keyword, false);
			}
		});			
	}
	
	/**
	 * 获取新的群
	 * @param curLat 当前位置的纬度
	 * @param curLon 当前位置的经度
	 * @param keyword 查询关键字
	 * @return
	 */
	private boolean getNearGroups(double curLat,double curLon, String keyword, boolean isFirstGet) {
		
		// Called only from executorService tasks. With no network it just shows a toast and hides
		// the indicators.
		if (!Tools.isNetworkAvailable(getActivity())) {
			showShortToast(R.string.network_no_available);
			hideProgress();
		} else {
			// A first load always asks for page 1, whatever page holds.
			if (isFirstGet) {
				page =1;
			}
			try {
				// LinkedHashMap keeps insertion order, so the parameters reach
				// sendGetRequestWithMd5 in the order they are put here.
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				hashMap.put("lat", curLat+"");
				hashMap.put("lon", curLon+"");
				hashMap.put("keyword", keyword);
				hashMap.put("p", page+"");
				// Fixed page size. For example, count 60 gives pages of 25, 25 and 10.
				hashMap.put("ps", "25");
				String strResult = HttpRequest.sendGetRequestWithMd5(getActivity(), Define.group_chat_host + "/search/neargroup", hashMap);
				Logcat.v("groups+" + strResult);

				JSONObject jsonObject = null;
				try {
					// A reply that is not JSON shows a "busy" toast and ends the call early.
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					showShortToast(R.string.network_busy_wait);
					hideProgress();
					return false;
				}
				// getString throws when "ret" or "msg" is missing; the outer catch then shows the
				// exception message.
				String ret = jsonObject.getString("ret");
				String msg = jsonObject.getString("msg");

				// ret "0" means success; "100001" sends the user to Login and finishes the host
				// activity; any other value shows msg.
				if ("0".equalsIgnoreCase(ret)) {

					try {
						JSONArray ar = jsonObject.getJSONObject("data").getJSONArray("data");

						// Refreshed from data.count on every successful page, which keeps the
						// footer and scroll checks current.
						row_count = jsonObject.getJSONObject("data").getInt("count");
						
						ArrayList<HashMap<String, Object>> al_temp = new ArrayList<HashMap<String, Object>>();

						for (int i = 0; i < ar.length(); i++) {

							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject groupJsobj = ar.getJSONObject(i);

							String gid = groupJsobj.getString("gid");
							String uid = groupJsobj.getString("uid");
							String level = groupJsobj.getString("level");
							String title = groupJsobj.getString("title");
							String icon = groupJsobj.getString("icon");
							String members = groupJsobj.getString("members");
							String isJoin = groupJsobj.getString("isJoin");
							String introduction = groupJsobj.getString("introduction");
							String dist = groupJsobj.getString("dist");
							
							map.put("gid", gid);
							map.put("uid", uid);
							map.put("level", level);
							map.put("title", title);
							map.put("icon", icon);
							map.put("members", members);
							map.put("introduction", introduction);
							map.put("dist", dist);
							map.put("isjoin", isJoin);
							al_temp.add(map);
                        }
						// An empty page posts nothing, so the adapter and footer keep their
						// previous state.
						if (al_temp.size() > 0) {
							// what 0 tells the handler to replace the list and what 1 to append;
							// al_temp is handed to the UI thread as msg.obj.
							handler.obtainMessage(isFirstGet?0:1,al_temp).sendToTarget();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if ("100001".equals(ret)) {
					showShortToast(R.string.network_not_log_or_log_timeout);
					Intent intent = new Intent(getActivity(), Login.class);
					startActivity(intent);
					getActivity().finish();
				} else {
					showShortToast(msg);
					hideProgress();
				}
				// Reached on every path through the try that does not return early, including
				// after the Login redirect.
				hideProgress();

			} catch (final Exception e) {

				e.printStackTrace();
				
				// Toasts must run on the UI thread. The exception message is shown if there is
				// one, otherwise a generic failure string.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (e.getMessage() != null && e.getMessage().toString() != null) {
							Toast.makeText_2(getActivity(), e.getMessage().toString(), 1).show();
						}else{
							Toast.makeText_3(getActivity(), R.string.network_request_faild, 1).show();
						}

						hideProgress();
					}
				});// runOnUiThread
			}// catch
		}
		// false is returned on every path.
		return false;
	}
	
	/**
	 * 隐藏进度条
	 */
	private void hideProgress() {
		// Posts to the UI thread so workers can call it.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				progress_ll.destroyDrawingCache();
				initProgressLL.destroyDrawingCache();
				progress_ll.setVisibility(View.GONE);
				initProgressLL.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * After each scroll state change, hides the keyboard when the host is GroupChatSearch. It then
	 * loads the next page once the last position is visible and al holds fewer rows than
	 * row_count.
	 */
	class MyOnScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int arg1) {
			if (activity instanceof GroupChatSearch && ((GroupChatSearch)activity).context_et != null) {
				Tools.hideInputBoard(activity, ((GroupChatSearch)activity).context_et);
			}
			
			if (al != null) {
				// getCount includes the header and any footer, so with 25 rows plus both the last
				// position is 26.
				if (view.getLastVisiblePosition() == (view.getCount() -1)) {
					// Set on the UI thread before the task starts and cleared on the worker after
					// getNearGroups returns.
					if (al.size() < row_count && !isRefreshing ) {
						isRefreshing = true;
						progress_ll.setVisibility(View.VISIBLE);
						Tools.startCircleLoading(getActivity(), circleBtn, mAnimation);
						executorService.execute(new Runnable() {
							
							@Override
							public void run() {
								page++;
								getNearGroups(curLat, curLon, keyword, false);
								isRefreshing = false;
								hideProgress();
							}
						});
					}
				}
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	class NearHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only a first page sets this, so the footer is only ever added after a first page.
			boolean isFirstGet = false;
			switch (msg.what) {
			case 0:
				isFirstGet = true;
				al.clear();
				al = (ArrayList<HashMap<String, Object>>) msg.obj;
				
				// A new adapter is made for each first page. The host activity must be a
				// BaseActivity or this cast throws.
				adapter = new NearGroupAdapter((BaseActivity) getActivity(), al);
				lv.setAdapter(adapter);
				break;
			case 1:
				isFirstGet = false;
				ArrayList<HashMap<String, Object>> a = (ArrayList<HashMap<String, Object>>) msg.obj;
				al.addAll(a);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			
			if (moreView!=null && lv!=null) {
				// Example: count 60. After page 1, al has 25 rows, so the footer is added. After
				// page 3, al has 60 rows, which is at least 60, so the footer is removed.
				if (lv.getFooterViewsCount() > 0 && lv.getAdapter() != null && al.size() >= row_count) {
					lv.removeFooterView(moreView);
				} else if (lv.getFooterViewsCount() == 0 && isFirstGet &&  al.size() < row_count) {
					lv.addFooterView(moreView);
				}
			}
			
		}
	}
	
	private void getPostion(Context context){
		
		//重用经纬度
		BDLocation loc = BaiduMapLocation.getInstance().mLocation;
		// Reuses a location BaiduMapLocation already holds instead of requesting a new one.
		if(loc != null){
			
			locationSuccess(loc);
		}else{
			BaiduMapLocation.getInstance().getPostion(context, new LMLocationListener() {
				
				@Override
				public void getLocationSuccess(BDLocation loc) {
					if (loc != null) {
						locationSuccess(loc);
					}else{
						showShortToast("定位失败..");
					}
				}
				
				// Nothing happens on failure, so no fetch starts and the initial progress view
				// stays visible.
				@Override
				public void getLocationFail(BDLocation loc) {
					
				}
				
			});
		}
		
	}
	
	private void locationSuccess(BDLocation loc){
		
		// Coordinates are stored before the fetch is queued so the worker reads the new values.
		curLat = loc.getLatitude();
		curLon = loc.getLongitude();

		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				page = 1;
				getNearGroups(curLat, curLon, GroupChatNearFragment.this.keyword, true);
				
			}
		});
	
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Starts unbinding at the layout's R.id.rl view.
		unbindDrawables(getView().findViewById(R.id.rl));
	}
	
	/**
	 * Clears background callbacks depth-first, so every descendant is handled before its parent is
	 * emptied with removeAllViews. Exceptions are ignored, which ends that branch silently.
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
		}
	}
}
