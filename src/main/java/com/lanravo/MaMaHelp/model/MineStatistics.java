/*
 * Parses the "Statistics" object of the mine screen into counters, tip strings and two lists.
 * Nested favs_mark and record_list entries go to the FavsMarkBean and RecordImg parsers. Counters
 * default to 0 and strings to empty when keys are missing. Unlike the other fields, doyen and
 * record_list are always non-null lists, so callers can iterate them without a null check even
 * when the keys are absent.
 */
package com.lanravo.MaMaHelp.model;

import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineStatistics {
	/**
	 * [topics] 发布帖子数
	 */
	public int topics;
	/**
	 * [fansnum] 粉丝数
	 */
	public int fansnum;
	/**
	 * idolnum [idolnum] 明星数
	 */
	public int idolnum;
	/**
	 * [favorites] 收藏数
	 */
	public int favorites;
	public int record_num;
	public int like_num;//点赞数
	/**
	 * [comments] 回复数
	 */
	public int comments;
	/**
	 * [live] 直播
	 */
	public String live;
	/**
	 * [coin] 余额
	 */
	public int coin;
	/**
	 * [scores] 积分
	 */
	public int scores;
	/**
	 * 预约课程
	 */
	public String show_order;
	public ArrayList<RecordImg> record_list;
	public FavsMarkBean favs_mark;
	public int today_task_finish;//0未完成 1已完成
	public String finish_tip;//完成Tip
	public String doyen_tips;//列表标题
	public List<String> doyen;//明星列表

	/**
	 * Returns null only for null input.
	 */
	public static MineStatistics parsJsonData(JSONObject json) {
		if (json == null)
			return null;
		MineStatistics day = new MineStatistics();
		day.live = json.optString("live");
		day.topics = json.optInt("topics");
		day.comments = json.optInt("comments");
		day.idolnum = json.optInt("idolnum");
		day.fansnum = json.optInt("fansnum");
		day.coin = json.optInt("coin");
		day.scores = json.optInt("scores");
		day.favorites = json.optInt("favorites");
		day.record_num = json.optInt("record_num");
		day.like_num = json.optInt("like_num");
		day.show_order = json.optString("show_order");
		day.today_task_finish = json.optInt("today_task_finish");
		day.finish_tip = json.optString("finish_tip");
		day.doyen_tips = json.optString("doyen_tips");
		// favs_mark stays null when the key is absent or is not an object.
		day.favs_mark = FavsMarkBean.paseJsonData(json.optJSONObject("favs_mark"));
		day.doyen = new ArrayList<>();
		JSONArray doyen = json.optJSONArray("doyen");
		// The null check sits in the loop condition, so a missing doyen array skips the loop and
		// leaves the list empty.
		for (int i = 0; doyen != null && i < doyen.length(); i++) {
			String doyen1 = doyen.optString(i);
			// Names that StringUtils.isEmpty reports as empty are dropped, so doyen can be shorter
			// than the source array.
			if (!StringUtils.isEmpty(doyen1)) {
				day.doyen.add(doyen1);
			}
		}

		day.record_list = new ArrayList<RecordImg>();
		JSONArray record_list = json.optJSONArray("record_list");
		// lenI is 0 when the array is missing, so record_list.optJSONObject is never reached on
		// null.
		int lenI = record_list != null ? record_list.length() : 0;
		for (int i = 0; i < lenI; i++) {
			RecordImg recordImg = RecordImg.paseJsonData(record_list.optJSONObject(i));
			// Elements that are not JSON objects come back null and are skipped.
			if (recordImg != null) day.record_list.add(recordImg);
		}
		return day;
	}


	/**
	 * One entry of record_list; width and heigth default to 0 and pic to an empty string when keys
	 * are missing.
	 */
	public static class RecordImg {
		public String pic;
		public int width;
		public int heigth;

		public static RecordImg paseJsonData(JSONObject json) {
			if (json == null)
				return null;
			RecordImg day = new RecordImg();
			day.width = json.optInt("width");
			day.heigth = json.optInt("heigth");
			day.pic = json.optString("pic");
			return day;
		}
	}


	public static class FavsMarkBean {
		public int have_update;
		public String tips;

		public static FavsMarkBean paseJsonData(JSONObject json) {
			if (json == null)
				return null;
			FavsMarkBean day = new FavsMarkBean();
			day.have_update = json.optInt("have_update");
			day.tips = json.optString("tips");
			return day;
		}
	}
}
