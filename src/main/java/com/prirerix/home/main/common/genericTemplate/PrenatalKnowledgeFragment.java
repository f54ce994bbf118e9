/*
 * Loads a list of items from the server into a ListView and opens a detail screen when one is
 * tapped. onCreateView builds the adapter over listData, picks one of two endpoints from the
 * pregnancy state and starts the first load; the error page's retry button repeats the same load.
 * The request callback replaces the contents of listData and notifies the adapter, so the adapter
 * keeps reading the same list object. A tap passes the item's "id" and flag 1 to
 * PrenatalStoryOrLnowledgeDetialActivity and logs an analytics event.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.adapter.PrenatalKonwledgeAdapter;
import com.prirerix.home.utils.Common;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.ErrorPagerView;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrenatalKnowledgeFragment extends BaseFragment implements
		View.OnClickListener {
	private ListView listKnowledge;
	private PrenatalKonwledgeAdapter adapter;
	/**
	 * Shared with the adapter; it is refilled in place rather than replaced, so the adapter sees
	 * the new rows.
	 */
	private List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
	private String url;
	private ErrorPagerView error_page_ll;
	private LinkedHashMap<String, String> requestParams;
	ErrorPagerView.OnButtonClickListener mOnButtonClickListener = new ErrorPagerView.OnButtonClickListener() {
		@Override
		public void onButtonClickListener() {
			doGetKnowledgeListData(true);
		}
	};
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(),
					PrenatalStoryOrLnowledgeDetialActivity.class);
			// position indexes listData directly, so this relies on the list rows matching the
			// adapter's rows one to one.
			intent.putExtra("id", listData.get(position).get("id"));
			intent.putExtra("flag", 1);
			startActivity(intent);
			String eventId;
			String key;
			// The event id and key depend on the pregnancy state; the value "1" is sent either
			// way.
			if (PregHomeTools.isStateOfPregnancy(getActivity())) {
				eventId = "YQ10045";
				key = "toTJZS";
			} else {
				eventId = "YQ10049";
				key = "toZJZS";
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(key, "1");
			MobclickAgent.onEvent(getActivity(), eventId, map);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.prenatal_knowledge_fragment,
				container, false);
		error_page_ll = (ErrorPagerView) view.findViewById(R.id.error_page_ll);
		error_page_ll.setOnButtonClickListener(mOnButtonClickListener);
		listKnowledge = (ListView) view.findViewById(R.id.listKnowledge);
		listKnowledge.setOnItemClickListener(listener);
		// 初始化数据
		adapter = new PrenatalKonwledgeAdapter(getActivity(), listData);
		listKnowledge.setAdapter(adapter);

		if (PregHomeTools.isStateOfPregnancy(getActivity())) {
			url = PregDefine.host + "/preg/teaching/index";
		} else {
			url = PregDefine.host + "/preg/teaching/indexearly";
		}
		doGetKnowledgeListData(true);

		return view;
	}

	private void doGetKnowledgeListData(boolean isRefresh) {
		error_page_ll.hideErrorPage();

		try {
			requestParams = new LinkedHashMap<String, String>();
			// Returns before queuing a request once the fragment is detached, since the request is
			// built with the activity.
			if (getActivity() == null) {
				return;
			}
			requestData(new LmbRequestRunabel(getActivity(), 0, url,
					requestParams, new LmbRequestCallBack() {
						@Override
						public void onStart(int requestCode) {

						}

						@Override
						public void onFault(int requestCode, String tag,
								String errMsg) {
							error_page_ll.showNotNetWorkError();
						}

						@Override
						public void onSuccess(int requestCode, String tag,
								Map<String, String> headers, String response) {

							// A body of exactly "99" is treated like a network fault, before any
							// JSON parsing.
							if ("99".equals(response)) {
								error_page_ll.showNotNetWorkError();
								return;
							}
							try {
								JSONObject responseJson = new JSONObject(
										response);
								// Only ret "0" replaces the list; any other ret, or a body that is
								// not JSON, shows the failure page and leaves the old rows in
								// place.
								if (responseJson.optString("ret").equals("0")) {
									error_page_ll.hideErrorPage();
									listData.clear();
									listData.addAll(Common
											.doAnalyze(responseJson
													.optJSONObject("data")));
									adapter.notifyDataSetChanged();
								} else {
									error_page_ll.showNoContentError("获取失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								error_page_ll.showNoContentError("获取失败");
							}
						}

					}));
		} catch (Exception e) {
			e.printStackTrace();
			error_page_ll.showNotNetWorkError();
		}
	}

	/**
	 * Only redraws from the current listData; it does not fetch again.
	 */
	public void doReFlashData() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

	}
}
