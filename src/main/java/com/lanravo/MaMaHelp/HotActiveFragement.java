/*
 * Shows a pull-to-refresh list of items fetched from the getprize endpoint. When that list comes
 * back empty, it shows a placeholder instead, with three texts from the server and a button that
 * opens a URL from the server in a web view. onCreateView wires the list and sends the first
 * request, and each pull to refresh sends the same request again. onSuccess then builds a new
 * adapter over the returned list.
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
import com.lanravo.adapter.HotActiveAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.ActiveData;
import com.lanravo.base.domain.HotActive;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HotActiveFragement extends LmbBaseFragment implements LmbRequestCallBack {
	LMBPullToRefreshListView lmListView;
	HotActiveAdapter adapter;
	RelativeLayout nodata_layout;
	TextView title_textView, second_title_textView, attent_button;
	LayoutInflater inflater;
	/**
	 * Request code for the getprize request; onSuccess ignores replies that carry any other code.
	 */
	private int GETACTIVE = 1;
	private ArrayList<HotActive> arrayList = new ArrayList<HotActive>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.myactivelayout, container, false);
		lmListView = (LMBPullToRefreshListView) view.findViewById(R.id.lMListView1);
		adapter = new HotActiveAdapter(arrayList, this.inflater, activity);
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

	/**
	 * Each call queues a new request on the shared executor, and the reply arrives in onSuccess or
	 * onFault.
	 */
	private void getData() {
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("mvc", "1");
		String url = BaseDefine.host + "/fuli-index/getprize";
		executorService.execute(new LmbRequestRunabel(activity, GETACTIVE, url, parmas, this));
	}

	@Override
	public void onSuccess(int requestCode, String ali, Map<String, String> map, String data) {
		dismissLoading();
		if (requestCode == GETACTIVE) {
				// The refresh indicator is closed before the reply is parsed, so it stops even
				// when ret is not "0".
				lmListView.onRefreshComplete();
						Gson gson = new Gson();
						LmbRequestResult<ActiveData> result = gson.fromJson(data, new TypeToken<LmbRequestResult<ActiveData>>() {
						}.getType());
						// ret "0" means success; any other value shows the server's msg as a toast
						// and leaves the list as it was.
						if ("0".equals(result.ret)) {
							final ActiveData activeData = result.data;
							arrayList.clear();
							// arrayList now points at the list from the server, so a new adapter
							// is built over it; the old adapter still holds the previous list.
							arrayList = activeData.hot_data;
							if (arrayList.size() > 0) {
								lmListView.setVisibility(View.VISIBLE);
								nodata_layout.setVisibility(View.GONE);
								adapter = new HotActiveAdapter(arrayList, inflater, activity);
								lmListView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								lmListView.invalidate();
							} else {
								lmListView.setVisibility(View.GONE);
								nodata_layout.setVisibility(View.VISIBLE);
								title_textView.setText(activeData.title_one);
								second_title_textView.setText(activeData.title_two);
								attent_button.setText(activeData.title_three);
								// The listener is set again on each empty reply, so the button
								// always opens the URL from the latest activeData.
								attent_button.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										HashMap<String, Object> hashMap = new HashMap<String, Object>();
										hashMap.put("url", activeData.url);
										BaseWebView.startBy(activity, hashMap);
									}
								});
							}
						} else {
							showShortToast(result.msg);
						}
		}
	}

	@Override
	public void onFault(int requestCode, String url, String reasonPhrase) {
		// On failure this only dismisses the loading dialog and leaves the list and placeholder
		// unchanged.
		dismissLoading();
	}

	@Override
	public void onStart(int requestCode) {

	}
}
