/*
 * Holds feedback settings and their option list, decoded by Gson from an LmbRequestResult wrapper.
 */
package com.lanravo.MaMaHelp.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.base.jsons.LmbRequestResult;

import java.lang.reflect.Type;
import java.util.List;

public class FeedbackOptionContainer {

	public String strategy_tid;
	public String message_placeholder;
	public List<FeedbackOptionItem> type_list;

	/**
	 * 解析反馈设置菜单数据
	 */
	public static FeedbackOptionContainer parseFeedbackTypeData(String jsonData) {
		if (TextUtils.isEmpty(jsonData))
			return null;
		try {
			Type type = new TypeToken<LmbRequestResult<FeedbackOptionContainer>>() {
			}.getType();
			LmbRequestResult<FeedbackOptionContainer> result = new Gson().fromJson(jsonData, type);
			return result.data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
