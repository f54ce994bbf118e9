package com.lanravo.domain;

import java.io.Serializable;

/**
 * 通知队列
 */
public class NoticeList implements Serializable {
	/**
	 * Every field, including the flag fields, is a string and is null until set.
	 */
	public String nid;// 通知id
	public String fuid;// 邀请人uid
	public String title;
	public String content;
	public String type;// 通知类型
	public String is_del;// 是否删除
	public String is_join;// 是否加入了帮
	public String visible;
	public String state;// 是否已阅读
	public String dateline;// 加入帮时间
	public String gid;
	public String icon;// 图标

}
