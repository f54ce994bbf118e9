package com.lanravo.base.domain;

import java.io.Serializable;

/**
 * No serialVersionUID, so the computed default shifts whenever fields are added or removed.
 */
public class NewsChatInfo implements Serializable {

	/**
	 * stick_id is an int, while type, unread and remind are compared as strings.
	 */
	public int stick_id; // 消息置顶的类型 1 置顶 0不置顶
	public String pmid; // 聊天对话id
	public String type; // 类型，1私信，2群聊
	public String gid; // 群id组
	public String uid; // 用户id组
	public String bbgender; // 宝宝性别
	public String authtype; // 认证类型
	public String id; // 贴子id
	public String title; // (贴子标题)名称
	public String face; // (貼子头像)头像
	public String content; // 聊天内容
	public String unread; // 未读消息数
	public String dateline; // 时间
	public String menu_id;	//版块ID
	public String members;  //群成员数量
	public String remind;  //群消息提醒状态值1为屏蔽
	public String theme_icon;//群分类membertoken  图标与标签类型一致
	public String theme_type;//群分类membertoken  标签类型
	public String identity_icon;//群身份membertoken图标
	public String identity_type;//群身份membertoken身份类型

}
