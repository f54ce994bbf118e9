package com.lanravo.domain;

import java.io.Serializable;

/**
 * Serializable group chat message. Flags and ids such as sendOr and unread are strings, so compare
 * them with equals. width and height are doubles, while twidth and theight hold the image size as
 * ints.
 */
public class GroupChatMsg implements Serializable{
	public String sendOr;// 1，发 2，收；
	public String uid;
	public String text;
	// -1：发送失败，0：未读 1:已读 2:请求成功 3:正在发送
	public String unread;
	public String gid;
	public String cid;
	public String desc;
	public String dbId;
	public String t;
	public String data;
	public String address;
	public String title;
	public String type;
	public String cityName;
	public String auth_icon;
	public String auth_type;
	public double width;
	public String isFans;
	public double height;
	public String roomId;
	public String databaseId;

	// 消息类型type 常量
	// 0普通 1图 2语音 3定位 4广告推文
	// 语音
	public String audioUrl;// 发送语音的url
	public String audioTime;// 语音时长；

	// socketIO中的Message_Type
	public String messageType;
	public String id;

	/**
	 * 帖子id
	 */
	public String tid;
	/**
	 * 帖子发帖时间
	 */
	public String dateline;
	/**
	 * 如果是帖子，就用这个存帖子图片
	 */
	public String pic;
	public int floor;
	// 图片数据
	public int twidth;// 图片的宽
	public int theight;// 图片的高
	public String la; //纬度
	public String lo; //经度
	public String from; //来自于哪个社区
	
	public String userIcon;
	public String nickname;
	public String imageUrl;

}
