/*
 * Converts a JSON array of topic records into TopicTag objects, one per element that is a JSON
 * object.
 */
package com.lanravo.base.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 话题标签
 */
public class TopicTag {
	public String uid;
	public String pass_time;
	public String title;
	public String content;
	/** 话题ID */
	public String tid;
	public String cid;
	public int floor;
	public String bid;
	public String bang_name;

	public static List<TopicTag> parseResultDataList(JSONArray array) {
		List<TopicTag> list = new ArrayList<TopicTag>();
		// A null array returns an empty list; elements that are not objects are skipped rather
		// than failing the parse.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					TopicTag info = new TopicTag();
					info.uid = item.optString("uid");
					info.pass_time = item.optString("pass_time");
					info.title = item.optString("title");
					info.content = item.optString("content");
					info.tid = item.optString("tid");
					info.cid = item.optString("cid");
					// Missing keys yield "" for strings and 0 for floor, so no field is left null.
					info.floor = item.optInt("floor");
					info.bid = item.optString("bid");
					info.bang_name = item.optString("bang_name");
					list.add(info);
				}
			}
		}
		return list;
	}
}
