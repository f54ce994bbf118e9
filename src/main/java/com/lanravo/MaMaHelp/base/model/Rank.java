/*
 * Parses a ranking payload that has three levels. Rank holds a visibility flag and a list of
 * OneWeek groups, and each OneWeek holds a title and a list of TopicInfo entries. parseJsonData
 * starts the descent, and each level calls the next level's parseJsonArray.
 */
package com.lanravo.MaMaHelp.base.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Rank {
	/* 排行榜在点击后的是否显示 */
	public int is_show;
	/* 话题表分类 */
	public ArrayList<OneWeek> list;

	/**
	 * Returns null only for null input, and list is always a list, possibly empty.
	 */
	public static Rank parseJsonData(JSONObject jsonObject) {
		if(jsonObject == null) return null;
		Rank info = new Rank();
		info.is_show = jsonObject.optInt("is_show");
		info.list = OneWeek.parseJsonArray(jsonObject.optJSONArray("list"));
		return info;
	}

	public static class TopicInfo {
		/** 话题id */
		public String id;
		/** 主标题 */
		public String title;
		/** 热门数量 */
		public int num;
		
		/**
		 * Never returns null: a null or missing array gives an empty list, and entries that are
		 * not objects are skipped.
		 */
		public static ArrayList<TopicInfo> parseJsonArray(JSONArray array) {
			ArrayList<TopicInfo> list = new ArrayList<TopicInfo>();
			for(int i = 0 ; array != null && i < array.length() ;i++){
				JSONObject jsonObj =array.optJSONObject(i);
				if( jsonObj != null ){
					TopicInfo info = new TopicInfo();
					info.title = jsonObj.optString("title");
					info.id = jsonObj.optString("id");
					info.num = jsonObj.optInt("num");
					list.add(info);
				}
			}

			return list;
		}
	}

	public static class OneWeek {
		/*
		 * 排行榜分类（top1表示本周最热，top2表示最新热门,top3表示最新，top4表示每天热帖）
		 */
		public String title;

		public ArrayList<TopicInfo> topic;

		/**
		 * A group without a "topic" key still gets an empty topic list, not null.
		 */
		public static ArrayList<OneWeek> parseJsonArray(JSONArray array) {
			ArrayList<OneWeek> list = new ArrayList<OneWeek>();
			for(int i = 0 ; array != null && i < array.length() ;i++){
				JSONObject jsonObj =array.optJSONObject(i);
				if( jsonObj != null ){
					OneWeek info = new OneWeek();
					info.title = jsonObj.optString("title");
					info.topic = TopicInfo.parseJsonArray(jsonObj.optJSONArray("topic"));
					list.add(info);
				}
			}
			return list;
		}
	}

}
