/*
 * Parses a JSON array of liked-topic records into MineDianzanInfo objects, one for each JSON
 * object, in the same way as the saved-topic model, with like counts, other_pics and record_id
 * added. MineDianzanInfoItem.parseJsonData feeds its "list" array into this parser.
 */
package com.lanravo.MaMaHelp.base.model;

import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineDianzanInfo {

	public String tid; // 帖子tid
	public String title;
	public String content;
	public String time;
	public String comments;
	public String nickname;
	public String topic_time;
	public String face;
	public String bname;
	public String uid;
	/**
	 * like_num and likenum are read from two separate keys, and either one is an empty string if
	 * the server sends only the other.
	 */
	public String like_num;
	public String likenum;
	/** 话题图片的URL地址 */
	public List<String> picture;
	/** 图片原始地址 */
	public List<String> original_picture;

	public int recom;
	public int typeid;
	public int is_solve; // 问题指标;1表示未解决;2表示已解决

	public int choice; // 1表示精
	public int is_ques_yz; // 1表示问专家
	/**
	 * Kept as one raw string from optString and not split into a list the way picture is.
	 */
	public String other_pics;
	// 点赞记录id,用于点赞取消
	public String record_id;

	/**
	 * Always returns a non-null list: a null array gives an empty list, and entries that are not
	 * objects are skipped.
	 */
	public static List<MineDianzanInfo> parseJsonArray(JSONArray array) {
		List<MineDianzanInfo> list = new ArrayList<MineDianzanInfo>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject jsonObject = array.optJSONObject(i);
			if (jsonObject != null) {
				MineDianzanInfo item = new MineDianzanInfo();
				item.tid = jsonObject.optString("tid");
				item.title = jsonObject.optString("title");
				item.content = jsonObject.optString("content");
				item.time = jsonObject.optString("time");
				item.comments = jsonObject.optString("comments");
				item.nickname = jsonObject.optString("nickname");
				item.topic_time = jsonObject.optString("topic_time");
				item.face = jsonObject.optString("face");
				item.bname = jsonObject.optString("bname");
				item.uid = jsonObject.optString("uid");
				item.like_num = jsonObject.optString("like_num");
				item.likenum = jsonObject.optString("likenum");
				item.picture = new ArrayList<String>();
				item.original_picture = new ArrayList<String>();
				item.recom = jsonObject.optInt("recom");
				item.typeid = jsonObject.optInt("typeid");
				item.is_solve = jsonObject.optInt("is_solve");
				item.choice = jsonObject.optInt("choice");
				item.is_ques_yz = jsonObject.optInt("is_ques_yz");
				item.other_pics = jsonObject.optString("other_pics");

				item.record_id = jsonObject.optString("record_id");

				// Both picture lists are created for each item before these loops, so they are
				// empty rather than null when the key is missing or is not an array. URLs that
				// StringUtils.isEmpty flags are skipped.
				JSONArray picArray = jsonObject.optJSONArray("picture");
				for (int j = 0; picArray != null && j < picArray.length(); j++) {
					String pic = picArray.optString(j);
					if (pic != null && !StringUtils.isEmpty(pic)) {
						item.picture.add(pic);
					}
				}

				JSONArray ori_picArray = jsonObject
						.optJSONArray("original_picture");
				for (int j = 0; ori_picArray != null
						&& j < ori_picArray.length(); j++) {
					String pic = ori_picArray.optString(j);
					if (pic != null && !StringUtils.isEmpty(pic)) {
						item.original_picture.add(pic);
					}
				}

				list.add(item);
			}
		}

		return list;
	}
}
