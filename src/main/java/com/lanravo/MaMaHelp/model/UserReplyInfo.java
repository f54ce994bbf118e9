/*
 * Serializable record of one comment, built from JSON by paseJsonArray. It carries the commenting
 * user, an optional reply to that comment, the red-packet topic the comment belongs to, a reward
 * text and deletion markers. Every field except comment_floornum is kept as a string, so flags
 * such as comment_other_ishave stay as text like "0" or "1".
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserReplyInfo implements Serializable {
	private static final long serialVersionUID = -3653702956930919852L;
	public String comment_uid;//评论用户id
	public String comment_nickname;//评论用户昵称
	public String comment_content;//用户评论内容
	public String comment_time;//评论时间
	public String comment_baby;//该用户宝宝的年龄，是孕期（怀孕，如怀胎X周）还是宝宝（已出生，如X个月，X岁）
	public String comment_face;//该评论用户头像
	public String comment_other_ishave;//是否含有评论的回复，0：无评论回复，1：有评论回复
	public String comment_other_nickname;//回复人的昵称【如果含有回复】
	public String comment_other_content;//回复人的内容【如果含有回复】
	public String comment_other_uid;//回复人的用户ID【如果含有回复】
	public String topic_uid;//发红包帖话题发布人ID
	public String topic_nickname;//发布话题红包人昵称
	public String topic_title;//发布话题红包标题
	public String topic_comments;//发布话题红包总评论数
	public String topic_type;//发布话题红包类型：1、视频、2、生活圈、5、帮帮
	public String topic_picture;// 发布话题图片
	public String text;//礼包领取情况， （礼包领取情况，
	                     // 如：赚取母婴币（35元抵60元），
	                     //可赠送一次第一个他喜欢的宝贝）
	public String del_tid;//帖子删除标示，当不为0时，评论删除时间戳
	public String del_cid;//评论删除标示，当不为0时，评论删除时间戳
	public int comment_floornum;// 回复编号
	
	/**
	 * 解析JsonArray
	 */
	public static List<UserReplyInfo> paseJsonArray(JSONArray jsonarray){
		List<UserReplyInfo> list = new ArrayList<UserReplyInfo>();
		// The null check sits in the loop condition, so a null array gives an empty list instead
		// of null or an exception. This keeps UserReplyListItem.comment_data non-null.
		for (int i = 0; jsonarray!= null && i < jsonarray.length(); i++) {
			UserReplyInfo item = new UserReplyInfo();
			JSONObject jo = jsonarray.optJSONObject(i);
			// Entries that are not JSON objects are skipped, so the list can be shorter than the
			// array: [{...}, "x"] yields one item.
			if(jo == null){
				continue;
			}
			// optString turns each missing key into an empty string, so absent reply fields read
			// as empty text rather than null.
			item.comment_uid = jo.optString("comment_uid");
			item.comment_nickname = jo.optString("comment_nickname");
			item.comment_content = jo.optString("comment_content");
			item.comment_time = jo.optString("comment_time");
			item.comment_baby = jo.optString("comment_baby");
			item.comment_face = jo.optString("comment_face");
			item.comment_other_ishave = jo.optString("comment_other_ishave");
			item.comment_other_nickname = jo.optString("comment_other_nickname");
			item.comment_other_content = jo.optString("comment_other_content");
			item.comment_other_uid = jo.optString("comment_other_uid");
			item.topic_uid = jo.optString("topic_uid");
			item.topic_nickname = jo.optString("topic_nickname");
			item.topic_title = jo.optString("topic_title");
			item.topic_comments = jo.optString("topic_comments");
			item.topic_type = jo.optString("topic_type");
			item.topic_picture = jo.optString("topic_picture");
			item.text = jo.optString("text");
			item.del_tid = jo.optString("del_tid");
			item.del_cid = jo.optString("del_cid");
			// The floor number is the only int field; optInt gives 0 when the key is missing or
			// not numeric.
			item.comment_floornum = jo.optInt("comment_floornum");
			list.add(item);
		}
		return list;
	}
	
}
