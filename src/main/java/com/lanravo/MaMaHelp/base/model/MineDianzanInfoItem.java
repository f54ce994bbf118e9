/*
 * Wraps the liked-topic list response, made of a header text, two flag strings and the parsed
 * list. It is built either by Gson through pareseFavTopicList or by hand through parseJsonData.
 */
package com.lanravo.MaMaHelp.base.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.base.jsons.LmbRequestResult;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class MineDianzanInfoItem {
	
	public String text; // 顶部提示文案
	public String is_hide_fav;// 回复收藏、点赞列表是否隐藏。1为是，0为否。
	public String to_uid_check; // 是否为列表的当前用户。1为是，0为否
	public List<MineDianzanInfo> list; // 我的点赞总数据

	/**
	 * The anonymous TypeToken subclass keeps the full generic type, so Gson can fill the nested
	 * MineDianzanInfoItem fields.
	 */
	public static LmbRequestResult<MineDianzanInfoItem> pareseFavTopicList(
			String json) {

		Type type = new TypeToken<LmbRequestResult<MineDianzanInfoItem>>() {
		}.getType();
		return (LmbRequestResult<MineDianzanInfoItem>) new Gson().fromJson(
				json, type);
	}

	

	/**
	 * Null input gives null. Otherwise list is never null, because MineDianzanInfo.parseJsonArray
	 * returns an empty list for a missing key.
	 */
	public static MineDianzanInfoItem parseJsonData(JSONObject jsonObject) {
		if (jsonObject == null)
			return null;
		MineDianzanInfoItem item = new MineDianzanInfoItem();
		item.text = jsonObject.optString("text");
		item.is_hide_fav = jsonObject.optString("is_hide_fav");
		item.to_uid_check = jsonObject.optString("to_uid_check");
		item.list = MineDianzanInfo.parseJsonArray(jsonObject.optJSONArray("list"));
		return item;
	}
	
}
