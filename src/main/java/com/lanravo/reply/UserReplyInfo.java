/*
 * Holds one reply record and turns a JSON array of such records into a list. paseJsonArray copies
 * each object's keys into the public fields with the same names, so a field and its JSON key have
 * to be renamed or added together.
 */
package com.lanravo.reply;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserReplyInfo implements Serializable {

	private static final long serialVersionUID = -3653702956930919852L;

	public String comment_uid; // 评论者UID
	public String comment_nickname; // 评论者用户昵称
	public String comment_content; // 评论内容
	public String comment_time; // 发表评论时间
	public String comment_baby; // 评论者宝宝信息
	public String comment_face; // 评论者头像
	
	/**
	 * Filled from the keys with the same names. Parsing uses optString, so a key missing from the
	 * JSON leaves an empty string rather than null, as for every String field here.
	 */
	public String comment_other_ishave;
	public String comment_other_nickname;
	public String comment_other_content;
	public String comment_other_uid;

	public String topic_uid; // 作者UID
	public String topic_nickname; // 作者用户昵称
	public String topic_title; // 主贴标题(二)
	public String topic_comments; // 主贴式的标题(一)
	public String topic_type; // 主贴类型，1 图片，0 文字
	public String picture_num; // 图片数，长图前两条带，长图前两条带
	public String topic_picture; // 主贴附带得缩略图，长图会返回长图的缩略图地址
	public String text; // 如果有长图，需要拼接
	public String del_tid; // 删除帖子传递的ID,若为0 则不拥有确认删除的权限；
	public String del_cid; // 删除评论传递的ID,若为0 则不拥有确认删除的权限；
	public String typeid;
	/**
	 * Both ints are read with optInt, so a missing or non-numeric value becomes 0.
	 */
	public int task_coin;
	public int comment_floornum;

	/**
	 * Returns a new list in array order. A null array gives an empty list, never null.
	 */
	public static List<UserReplyInfo> paseJsonArray(JSONArray array) {
		List<UserReplyInfo> list = new ArrayList<UserReplyInfo>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObj = array.optJSONObject(i);
				// Elements that are not JSON objects, such as a number or null at index i, are
				// skipped, so the result can be shorter than the array.
				if (jsonObj != null) {
					UserReplyInfo info = new UserReplyInfo();
					info.comment_uid = jsonObj.optString("comment_uid");
					info.comment_nickname = jsonObj.optString("comment_nickname");
					info.comment_content = jsonObj.optString("comment_content");
					info.comment_time = jsonObj.optString("comment_time");
					info.comment_baby = jsonObj.optString("comment_baby");
					info.comment_face = jsonObj.optString("comment_face");
					
					info.comment_other_ishave = jsonObj.optString("comment_other_ishave");
					info.comment_other_nickname = jsonObj.optString("comment_other_nickname");
					info.comment_other_content = jsonObj.optString("comment_other_content");
					info.comment_other_uid = jsonObj.optString("comment_other_uid");
					
					info.topic_uid = jsonObj.optString("topic_uid");
					info.topic_nickname = jsonObj.optString("topic_nickname");
					info.topic_title = jsonObj.optString("topic_title");
					info.topic_comments = jsonObj.optString("topic_comments");
					info.topic_type = jsonObj.optString("topic_type");
					info.picture_num = jsonObj.optString("picture_num");
					info.topic_picture = jsonObj.optString("topic_picture");
					info.text = jsonObj.optString("text");
					info.del_tid = jsonObj.optString("del_tid");
					info.del_cid = jsonObj.optString("del_cid");
					info.typeid = jsonObj.optString("typeid");
					info.task_coin = jsonObj.optInt("task_coin");
					info.comment_floornum = jsonObj.optInt("comment_floornum");
					
					list.add(info);
				}
			}
		}
		return list;
	}

}
