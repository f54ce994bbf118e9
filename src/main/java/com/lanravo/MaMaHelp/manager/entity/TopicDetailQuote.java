package com.lanravo.MaMaHelp.manager.entity;

import java.io.Serializable;

/**
 * A quoted earlier reply carried inside a reply; it is Serializable, so its fields must stay
 * serializable.
 */
public class TopicDetailQuote implements Serializable {

	public String uid; // 用户ID
	public String id; // 回复被引用的ID
	public String face; // 用户头像
	public String floor; // 被引用的楼层
	public String nickname; // 用户昵称
	public String content; // 被引用内容
	public String username; // 用户名
	public int bbtype;// 宝宝类型
	public long bbbirthday;// 宝宝出生时间
	public long dateline;// 回复时间
	public int width;// 图片的宽
	public int height;// 图片的高

}
