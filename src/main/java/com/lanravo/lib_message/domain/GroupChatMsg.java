/*
 * Carries one chat message as a flat Serializable set of public fields, so a whole message can
 * travel through Java serialization. Text, audio, image, location and sender fields sit side by
 * side, and fields a given message doesn't use are left at their defaults.
 */
package com.lanravo.lib_message.domain;

import java.io.Serializable;

public class GroupChatMsg implements Serializable{
	public int twidth;
	public int theight;
	public String messageType;//(text/1001)

	public String audioTime;
	public String audioUrl;
	public String imageUrl;
	public String text;

	public String id;
	public String uid;
	public String data;  //图片
	public String from;
	public String dateline;
	public String tid;
	public String address;
	public String title;
	public String desc;
	public String isFans;
	public String cityName;
	public String userIcon;
	public String experter_info;
	public String auth_icon;
	public String auth_type;
	public String nickname;
	public int floor;   //是否是楼层聊天消息
	public String databaseId;
	public String sendOr;
	public String unread;

	//group
	public String gid;
	public String ext;
	public String t;
	public String cid;
	public String roomId;
	public String dbId;   //群私信数据库id
	/**
	 * width/height are doubles while twidth/theight are ints; the two pairs are separate fields
	 * and nothing here keeps them in step.
	 */
	public double width;
	public double height;
	public String miniappurl;
	public String lo;
	public String la;
	public String type;
	public String pic;
}
