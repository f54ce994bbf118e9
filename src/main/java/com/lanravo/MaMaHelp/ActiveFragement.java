/*
 * Loads the prize list through getData, first when the view is created and again on each
 * pull-to-refresh, and handles the reply in onSuccess. A successful reply replaces the list with a
 * new adapter over the returned my_data. When my_data is empty, it instead hides the list and
 * fills the placeholder's three texts and button from the same reply.
 */
package com.lanravo.MaMaHelp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.MaMaHelp.lib_web.ui.BaseWebView;
import com.lanravo.adapter.MyActiveAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.ActiveData;
import com.lanravo.base.domain.ActivePrise;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The first page of MyActiveActivity: the activities the user has joined (my_data of the fuli
 * index), beside HotActiveFragement's hot ones. If there are none, it shows the placeholder whose
 * button opens the URL from the response.
 */
public class ActiveFragement extends LmbBaseFragment implements LmbRequestCallBack {
	LMBPullToRefreshListView lmListView;
	MyActiveAdapter adapter;
	RelativeLayout nodata_layout;
	TextView title_textView, second_title_textView, attent_button;
	LayoutInflater inflater;
	/**
	 * Request code that onSuccess checks to pick out this fragment's replies.
	 */
	private int GETACTIVE = 1;
	private ArrayList<ActivePrise> arrayList = new ArrayList<ActivePrise>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.myactivelayout, container, false);
		lmListView = (LMBPullToRefreshListView) view.findViewById(R.id.lMListView1);
		// This first adapter wraps the initial empty list. onSuccess builds a new one because it
		// replaces arrayList rather than refilling it.
		adapter = new MyActiveAdapter(arrayList, this.inflater, activity);
		lmListView.setAdapter(adapter);
		lmListView.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getData();
			}
		});
		nodata_layout = (RelativeLayout) view.findViewById(R.id.nodata_layout);
		title_textView = (TextView) view.findViewById(R.id.title_textView);
		second_title_textView = (TextView) view.findViewById(R.id.second_title_textView);
		attent_button = (TextView) view.findViewById(R.id.attent_button);
		getData();
		SkinUtil.setTextColor(title_textView, "gray_5");
		SkinUtil.setTextColor(second_title_textView, "gray_5");
		SkinUtil.injectSkin(view);
		return view;
	}

	private void getData() {
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("mvc", "1");
		String url = BaseDefine.host + "/fuli-index/getprize";
		executorService.execute(new LmbRequestRunabel(activity, GETACTIVE, url, parmas, this));
	}

	@Override
	public void onSuccess(int requestCode, String ali, Map<String, String> map, String data) {
		// Called before the request-code check, so any reply ends the loading indicator.
		dismissLoading();
		if (requestCode != GETACTIVE) {
			return;
		}
		// Ends the pull-to-refresh animation before parsing, so it stops even when ret is not 0
		// and a toast is shown.
		lmListView.onRefreshComplete();
		LmbRequestResult<ActiveData> result = new Gson().fromJson(data, new TypeToken<LmbRequestResult<ActiveData>>() {
		}.getType());
		// A ret of "0" marks success; any other value shows msg and keeps the current rows.
		if (!"0".equals(result.ret)) {
			showShortToast(result.msg);
			return;
		}
		final ActiveData activeData = result.data;
		// A missing my_data is treated as an empty list, which leads to the placeholder.
		arrayList = activeData.my_data != null ? activeData.my_data : new ArrayList<ActivePrise>();
		if (arrayList.size() > 0) {
			lmListView.setVisibility(View.VISIBLE);
			nodata_layout.setVisibility(View.GONE);
			adapter = new MyActiveAdapter(arrayList, inflater, activity);
			lmListView.setAdapter(adapter);
		} else {
			lmListView.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.VISIBLE);
			title_textView.setText(activeData.title_one);
			second_title_textView.setText(activeData.title_two);
			attent_button.setText(activeData.title_three);
			// The listener holds activeData, so the button opens the URL from the latest reply
			// that had no rows.
			attent_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, Object> hashMap = new HashMap<String, Object>();
					hashMap.put("url", activeData.url);
					BaseWebView.startBy(activity, hashMap);
				}
			});
		}
	}

	@Override
	public void onFault(int requestCode, String url, String reasonPhrase) {
		dismissLoading();
	}

	@Override
	public void onStart(int requestCode) {
	}
}
