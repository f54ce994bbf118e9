/*
 * Serializable share target entry with a type code, display name and an int icon.
 */
package com.lanravo.domain;

import java.io.Serializable;

public class LmbShareInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Possible values of type; each is a case-sensitive string, so TencetWeiBo and lamaFriend keep
	 * their mixed case.
	 */
	public static final String SHARE_TYPE_WXF = "wxf";	//微信朋友圈
	public static final String SHARE_TYPE_WX = "wx";	//微信
	public static final String SHARE_TYPE_QQ = "qq";	//QQ
	public static final String SHARE_TYPE_SINA = "sina";	//新浪微博
	public static final String SHARE_TYPE_TENCETWEIBO = "TencetWeiBo";	//腾讯微博
	public static final String SHARE_TYPE_SMS = "sms";	//短信
	public static final String SHARE_TYPE_EMAIL = "email";	//邮件
	public static final String SHARE_TYPE_LAMAQUN = "lamaqun";	//妈妈圈
	public static final String SHARE_TYPE_FRESH_NEWS = "fresh_news";	//我的鲜闻
	public static final String SHARE_TYPE_LAMAFRIEND = "lamaFriend";	//分享给妈妈的朋友

	public String type;
	public String name;
	public int icon;
}
