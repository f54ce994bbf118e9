/*
 * Loads the food categories from /preg/food/index when the view is created and shows them in a
 * grid. Tapping a cell opens FoodListAct with that category's id. The request callback builds a
 * fresh food_list of maps holding fid, catname and picture, then posts message 0. The handler then
 * sets the click listener and a FoodGridAdapter built with the measured screen width.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.adapter.FoodGridAdapter;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 饮食宝典--main
 * 
 */
public class FoodFragment extends BaseFragment {
	private GridView gridView;
	private ArrayList<HashMap<String, String>> food_list;
	/**
	 * Display width in pixels, passed to FoodGridAdapter.
	 */
	private int mScreenWidth;
	private LinearLayout progress_ll;
	private ErrorPagerView error_page_ll;// 异常报错页面

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.food_fragment, container, false);

		// 控件初始化
		initView(contentView);

		// 获取分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Measured before the request is queued, so the width is set before the handler builds the
		// adapter.
		mScreenWidth = dm.widthPixels;

		// 获取食物列表
		getFoodList();

		return contentView;
	}

	private void initView(View v) {
		gridView = (GridView) v.findViewById(R.id.gridview);
		error_page_ll = (ErrorPagerView) v.findViewById(R.id.error_page_ll);
		progress_ll = (LinearLayout) v.findViewById(R.id.progress_ll);
		error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

			@Override
			public void onButtonClickListener() {
				getFoodList();
			}
		});
		// Consumes every touch on the progress overlay so the grid cannot be tapped while loading.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	private void getFoodList() {
		String url = PregDefine.host + "/preg/food/index";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		executorService.execute(new LmbRequestRunabel(getActivity(), 1, url, 1, params, new LmbRequestCallBack() {

			@Override
			public void onStart(int requestCode) {
				error_page_ll.hideErrorPage();
				progress_ll.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(int requestCode, String url, Map<String, String> params, String responseString) {
				try {
					// When the fragment is no longer attached, parsing is skipped and only the
					// overlay is hidden.
					if (isAdded()) {
						JSONObject jsonObject = new JSONObject(responseString);
						String ret = jsonObject.optString("ret");
						String msg = jsonObject.optString("msg");
						if ("0".equals(ret)) {
							// A new list on each successful load, so a retry replaces the
							// categories instead of adding to them.
							food_list = new ArrayList<HashMap<String, String>>();
							JSONArray array = jsonObject.optJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject jo = array.optJSONObject(i);
								String fid = jo.optString("id");
								String catname = jo.optString("catname");
								String picture = jo.optString("picture");
								HashMap<String, String> f = new HashMap<String, String>();
								f.put("fid", fid);
								f.put("catname", catname);
								f.put("picture", picture);
								food_list.add(f);
							}
							Message msg2 = handler.obtainMessage();
							msg2.what = 0;
							handler.sendMessage(msg2);
						} else {
							showShortToast(msg);
						}
					} else {
						progress_ll.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					progress_ll.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFault(int requestCode, String url, String msg) {
				showShortToast(R.string.request_failed);
				progress_ll.setVisibility(View.GONE);
				error_page_ll.showNotNetWorkError();
			}
		}));
	}

	/**
	 * Hides the error page for every message, but only message 0 does more work. The item listener
	 * reads food_list at tap time, so it always uses the latest loaded list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			error_page_ll.hideErrorPage();
			switch (msg.what) {
			case 0:
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), FoodListAct.class);
						// The category id stored under "fid" is passed to FoodListAct as the "id"
						// extra.
						intent.putExtra("id", food_list.get(position).get("fid"));
						startActivity(intent);
					}
				});

				// Skips building the adapter if the fragment has lost its activity before the
				// message is handled.
				if (getActivity() != null) {
					FoodGridAdapter adapter = new FoodGridAdapter(getActivity(), food_list, mScreenWidth);
					gridView.setAdapter(adapter);
				}
				break;
			}
		};
	};
}
