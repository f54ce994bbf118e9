package com.lanravo.lib_message.domain;

import java.io.Serializable;

public class NoticeList implements Serializable{

	public String nid; //公告id
	public String fuid; //发布者的uid
	public String content; //公告内容
	public String dateline; //发布时间
	public String type; //0是公告，1是公告提醒
	public String is_del; //是否可以删除0:否,1:是
	public String gid; //所属的群
	/**
	 * state "0" means pinned here, the opposite of GroupDetail.is_sticky, where "1" means pinned.
	 */
	public String state; //置顶状态,0:置顶
	public String title; //公告或者公告提醒的标题
	public String icon; //群头像
	public String visible; //群类型
	public String is_join; //是否进群了（0:没加入，1:已加入）

}
