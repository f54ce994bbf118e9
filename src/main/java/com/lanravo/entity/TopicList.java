/*
 * Turns a JSON response object into a TopicList tree of public fields. paseJsonData reads the
 * scalar fields itself and hands each nested array or object to the static parser of the matching
 * nested class. Every parser returns null when given null, so a missing or wrongly typed array or
 * object key leaves that field null rather than empty. Missing strings become "" and missing ints
 * become 0 through the opt getters of org.json. No state is shared, and each call builds new
 * objects.
 */
package com.lanravo.entity;

import com.lanravo.MaMaHelp.manager.base.entity.TopicDetailInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicList {
	
	public String row_count;
	public List <TopicDetailInfo>data_list;
	public List <TopicDetailInfo>top_list;
	public List <TagInfo>tag_list;
	public List <TagInfo>all_tags;
	public TipsInfo tips;
	public VideoInfo video_info;

	/**
	 * A null input returns null. row_count stays the raw string from the payload and is not parsed
	 * as a number.
	 */
	public static TopicList paseJsonData(JSONObject jsonObject) {
		if (jsonObject == null)
			return null;
		TopicList topicList = new TopicList();
		topicList.row_count = jsonObject.optString("row_count");
		topicList.data_list = TopicDetailInfo
				.paseJsonArray(jsonObject.optJSONArray("data_list"));
		topicList.top_list = TopicDetailInfo.paseJsonArray(jsonObject.optJSONArray("top_list"));
		topicList.tag_list = TagInfo.paseJsonArray(jsonObject.optJSONArray("tag_list"));
		topicList.all_tags= TagInfo.paseJsonArray(jsonObject.optJSONArray("all_tags"));
		topicList.tips= TipsInfo.pasJsonData(jsonObject.optJSONObject("tips"));
		topicList.video_info=VideoInfo.paseJsonData(jsonObject.optJSONObject("video_info"));
		return topicList;
	}

	public static class TagInfo {
		public String tagid;
		public String tag;
		// 版头图标
		public String icon;
		// 版块广告id
		public int tag_ad_pid;
		// 广告id
		public int ad_id;
		public int ad_type;
		public String pop_tips;
		// H5地址
		public String url;
		public String tid;

		/**
		 * Reached only through paseJsonArray. A null element there comes back as null here.
		 */
		private static TagInfo paseJsonData(JSONObject jsonObject) {
			if (jsonObject == null)
				return null;
			TagInfo item = new TagInfo();
			item.tagid = jsonObject.optString("tagid");
			item.tag = jsonObject.optString("tag");
			item.icon = jsonObject.optString("icon");
			item.tag_ad_pid = jsonObject.optInt("tag_ad_pid");
			// The has check means pop_tips stays null when the key is absent, while every other
			// string field here falls back to an empty string.
			if (jsonObject.has("pop_tips")){
				item.pop_tips = jsonObject.optString("pop_tips");
			}
			item.url = jsonObject.optString("url");
			item.tid = jsonObject.optString("tid");
			// A missing ad_id or ad_type reads as 0, so a real 0 cannot be told apart from an
			// absent key.
			item.ad_id = jsonObject.optInt("ad_id");
			item.ad_type = jsonObject.optInt("ad_type");

			return item;
		}

		/**
		 * The list keeps the array's order and length. An element that is not a JSON object
		 * becomes a null entry instead of being skipped, so callers must expect nulls. An empty
		 * array gives an empty list, and a null array gives null.
		 */
		public static List<TagInfo> paseJsonArray(JSONArray jsonArray) {
			if (jsonArray == null)
				return null;
			List<TagInfo> tagList = new ArrayList<TopicList.TagInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				TagInfo item = TagInfo
						.paseJsonData(jsonArray.optJSONObject(i));
				tagList.add(item);
			}
			return tagList;
		}
	}

	public static class TipsInfo{
		public String is_show;
		public String tagid;
		public String tips;
		/**
		 * The method is private but still callable from TopicList.paseJsonData, because an outer
		 * class may use the private members of its nested classes.
		 */
		private static TipsInfo pasJsonData(JSONObject jsonObject) {
			if (jsonObject == null)
				return null;
			TipsInfo item = new TipsInfo();
			item.is_show = jsonObject.optString("is_show");
			item.tagid = jsonObject.optString("tagid");
			item.tips = jsonObject.optString("tips");
			return item;
		}
	}
	
	public static class VideoInfo{
		public int first_album_id;
		public int second_album_id;
		public String second_album_title;
		public VideoItem current_video_info;
		public VideoItem next_video_info;
		/**
		 * The current and next videos are parsed separately, so either one may be null while the
		 * other is set.
		 */
		public static VideoInfo paseJsonData(JSONObject jsonObject){
			if (jsonObject == null)
				return null;
			VideoInfo item = new VideoInfo();
			item.first_album_id = jsonObject.optInt("first_album_id");
			item.second_album_id = jsonObject.optInt("second_album_id");
			item.second_album_title = jsonObject.optString("second_album_title");
			item.current_video_info = VideoItem.paseJsonData(jsonObject.optJSONObject("current_video_info"));
			item.next_video_info = VideoItem.paseJsonData(jsonObject.optJSONObject("next_video_info"));
			return item;
		}
	}
	
	/**
	 * Only this class implements Serializable. Its fields are all ints and Strings, but the
	 * enclosing VideoInfo is not serializable.
	 */
	public static class VideoItem implements Serializable{
		public int video_id;
		public String video_title;
		public String video_pic;
		public String video_file;
		public String video_view_num;
		public String is_ad;
		public String video_type;
		public int bang_video_id;
		public String duration_time;
		public String is_auto_play;
		public String is_show;
		
		public static VideoItem paseJsonData(JSONObject jsonObject){
			if (jsonObject == null)
				return null;
			VideoItem item = new VideoItem();
			// optInt converts a numeric string such as "12" to 12, and anything it cannot convert
			// gives 0. The same holds for bang_video_id.
			item.video_id = jsonObject.optInt("video_id");
			item.video_title = jsonObject.optString("video_title");
			item.video_pic = jsonObject.optString("video_pic");
			item.video_file = jsonObject.optString("video_file");
			item.video_view_num = jsonObject.optString("video_view_num");
			item.is_ad = jsonObject.optString("is_ad");
			item.video_type = jsonObject.optString("video_type");
			item.bang_video_id = jsonObject.optInt("bang_video_id");
			item.duration_time = jsonObject.optString("duration_time");
			item.is_auto_play = jsonObject.optString("is_auto_play");
			item.is_show = jsonObject.optString("is_show");
			return item;
		}
	}
}
