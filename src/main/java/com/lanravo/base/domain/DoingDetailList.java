/*
 * Holds one entry's fields with package-private access, so only classes in com.lanravo.base.domain
 * can read or set them; docontent and nickname are CharSequence, and quoteObject keeps raw JSON.
 */
package com.lanravo.base.domain;

import org.json.JSONObject;

public class DoingDetailList {
	String uid;
	String tid;
	String dateline;
	String face;
	String cid;
	String authtype;
	CharSequence docontent;
	int width;
	int height;
	// 楼层
	String floor;
	String act_type;
	String from;
	String doing_id;
	JSONObject quoteObject;

	CharSequence nickname;
	
	String data_total;
	
	String bid;
	
	String url;
	
}
