/*
 * Serializable banner record; all nine fields are strings, including ids such as tid, pid and
 * grouponid.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

public class MessageBanner implements Serializable {

	public String type;
	public String url;
	public String tid;// 这个字段按是否有值跳转到webview还是帖子详情
	public String desc;
	public String pid;
	public String id;
	public String pic;
	public String title;
	public String grouponid;

}
