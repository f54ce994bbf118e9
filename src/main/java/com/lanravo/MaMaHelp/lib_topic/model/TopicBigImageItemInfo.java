/*
 * Parses one image item of a topic from a JSON object, including its floor, like state,
 * long-picture size and gif link.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import org.json.JSONObject;

/**
 * 
 * 其他相关
 *
 */
public class TopicBigImageItemInfo {
	public String tid;
	public String cid;
	public String uid;
	public String bid;
	public int dateline;
	public String content;
	public String thumb;
	public String picture;
	public int floornum;
	public int serial_num;   //第几张图片
	public int is_long_pic;
	public String long_picture;
	public int long_picture_width;
	public int long_picture_height;
	public int width;
	public int height;
	public String likenum;
	public String floornum_desc;
	public int is_like;
	public String nickname;
	public int is_gif;
	/**
	 * Starts as "" so the failing path in parseJsonData still leaves a non-null value here.
	 */
	public String img_gif = "";
	/**
	 * Always returns an object. A null json throws at the first optString, the catch prints it,
	 * and every field keeps its default: null strings, 0 ints, and img_gif "". Otherwise missing
	 * keys give "" and 0.
	 */
	public static TopicBigImageItemInfo parseJsonData(JSONObject json){
		TopicBigImageItemInfo mInfo=new TopicBigImageItemInfo();
		try {
			mInfo.tid=json.optString("tid");
			mInfo.cid=json.optString("cid");
			mInfo.uid=json.optString("uid");
			mInfo.bid=json.optString("bid");
			mInfo.dateline=json.optInt("dateline");
			mInfo.content=json.optString("content");
			mInfo.thumb=json.optString("thumb");
			mInfo.picture=json.optString("picture");
			mInfo.width=json.optInt("width");
			mInfo.height=json.optInt("height");
			mInfo.likenum=json.optString("likenum");
			mInfo.floornum=json.optInt("floornum");
			mInfo.serial_num = json.optInt("serial_num");
			mInfo.is_long_pic = json.optInt("is_long_pic");
			mInfo.long_picture=json.optString("long_picture");
			mInfo.long_picture_width=json.optInt("long_picture_width");
			mInfo.long_picture_height=json.optInt("long_picture_height");
			mInfo.floornum_desc=json.optString("floornum_desc");
			mInfo.is_like=json.optInt("is_like");
			mInfo.nickname=json.optString("nickname");
			mInfo.is_gif = json.optInt("is_gif");
			mInfo.img_gif = json.optString("img_gif");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mInfo;
	}

}
