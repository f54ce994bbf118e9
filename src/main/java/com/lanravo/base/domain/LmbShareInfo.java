/*
 * One share option: an int icon, a label and a type key, with string constants for the share type
 * keys.
 */
package com.lanravo.base.domain;

import java.io.Serializable;

public class LmbShareInfo  implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	//分享图标
	public int icon;
	//分享文字
	public String name;
	//分享类型标识
	public String type;
	
	/**
	 * wx and wxf differ by one letter, and lamaFriend is mixed case, so the exact text matters.
	 */
	public static final String SHARE_TYPE_WX="wx";
	public static final String SHARE_TYPE_WXF="wxf";
	public static final String SHARE_TYPE_QQ="qq";
	public static final String SHARE_TYPE_SINA="sina";
	public static final String SHARE_TYPE_SMS="sms";
	public static final String SHARE_TYPE_LAMAQUN = "lamaqun";
	public static final String SHARE_TYPE_LAMAFRIEND = "lamaFriend";
	

}
