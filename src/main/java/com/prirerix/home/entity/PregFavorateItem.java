/*
 * Holds one saved favorite, filled in place by parseJson from a JSON object.
 */
package com.prirerix.home.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class PregFavorateItem implements Serializable{
	
	public String id;
	public String uid;
	public String favid; //用户id
	public String title; 
	public String pic; //图片
	public int fav_type; //收藏类型：myword，diarylog，news(文章类型)，video（视频）
	public int type;
	public String add_time; //时间
	public String type_text; //类型
	public String content_id; //内容id
	public String content_type; //内容类型
	public String music_url;  //音频地址
	public String music_detail; //音频
	public String play_duration; //播放时长



	/**
	 * Not set by parseJson, so every parsed item reports 1 until changed.
	 */
	public int is_favorite = 1;

	
	public void parseJson(JSONObject j){
		// A null object leaves all fields as they were.
		if(j == null){
			return;
		}
		id = j.optString("id");
		uid = j.optString("uid");
		favid = j.optString("favid");
		title = j.optString("title");
		pic = j.optString("pic");
		// optInt gives 0 for a missing or non-numeric value, so a text type such as news reads as
		// 0.
		fav_type = j.optInt("fav_type");
		type = j.optInt("type");
		add_time = j.optString("add_time");
		type_text = j.optString("type_text");
		content_id = j.optString("content_id");
		content_type = j.optString("content_type");
		music_url = j.optString("music_url");
		music_detail = j.optString("music_detail");
		play_duration = j.optString("play_duration");
	}
}
