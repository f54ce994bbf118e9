/*
 * Parses joined-group entries from JSON into serializable MyBangItem objects: parseArray walks the
 * array and hands each element to parseData.
 */
package com.lanravo.MaMaHelp.base.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBangItem implements Serializable {

	private static final long serialVersionUID = -1291873263124229198L;
	public String bid;
	public String bpic;//帮头像
	public String isjoin;
	public String title;//帮名字
	public String descript;//帮简介
	public String unreadnum;//未读帖子数量
	/**
	 * These int fields are read with optInt and default to 0 when absent. For top that means not
	 * pinned, and for categoryid it gives 0, not the -1 "not categorised" value.
	 */
	public int daily_topics;//今日发帖数量
	public int top;//1置顶 0非置顶
	public int categoryid;//是否归类到有经验的专家和困惑中 -1:不归类 0:有经验的专家  1:困惑中

	/**
	 * Returns null, not an empty list, for a null array. A non-object element makes parseData
	 * return null, and that null is still added, so callers must null-check the entries.
	 */
	public static ArrayList<MyBangItem> parseArray(JSONArray array)
			throws JSONException {
		ArrayList<MyBangItem> list = null;
		if (array == null)
			return list;
		list = new ArrayList<MyBangItem>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject j = array.optJSONObject(i);
			list.add(parseData(j));
		}
		return list;
	}

	public static MyBangItem parseData(JSONObject jsonObject) throws JSONException {
		if(jsonObject == null )return null;
		MyBangItem info = new MyBangItem();
		info.bid = jsonObject.optString("bid");
		info.unreadnum = jsonObject.optString("unreadnum");
		info.bpic = jsonObject.optString("bpic");
		info.isjoin = jsonObject.optString("isjoin");
		info.title = jsonObject.optString("title");
		info.descript = jsonObject.optString("descript");
		info.top=jsonObject.optInt("top");
		info.categoryid=jsonObject.optInt("categoryid");
		info.daily_topics=jsonObject.optInt("daily_topics");
		return info;
	}
}
