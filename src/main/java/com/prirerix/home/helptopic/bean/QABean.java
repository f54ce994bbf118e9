/*
 * Parses a response string into ret, msg, show_small_tab and a list of QAItemBean, handing each
 * element of data.question_list to QAItemBean.parserJson.
 */
package com.prirerix.home.helptopic.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的提问 我的回答的实体类
 */
public class QABean implements Serializable{

	public String ret;
	public String msg;

	public int show_small_tab;

	public List<QAItemBean> question_list;

	/**
	 * Null or empty input returns without touching any field; malformed JSON is caught and
	 * printed, leaving whatever fields were already set.
	 */
	public void parserJson(String json) {
		if (TextUtils.isEmpty(json)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			ret = jsonObject.optString("ret");
			msg = jsonObject.optString("msg");

			JSONObject dataJson = jsonObject.optJSONObject("data");

			if (dataJson != null) {
				show_small_tab = dataJson.optInt("show_small_tab");
				JSONArray listJsonArray = dataJson.optJSONArray("question_list");
				// question_list is created only for a non-empty array, so it stays as it was when
				// the array is missing or empty. Non-object elements are skipped, so an array of
				// two objects and one number gives a list of two.
				if (listJsonArray != null && listJsonArray.length() > 0) {
					question_list = new ArrayList<>();
					for (int i = 0, l = listJsonArray.length(); i < l; i++) {
						JSONObject itemJson = listJsonArray.optJSONObject(i);
						if (itemJson != null) {
							QAItemBean tool = new QAItemBean();
							tool.parserJson(itemJson);
							question_list.add(tool);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
