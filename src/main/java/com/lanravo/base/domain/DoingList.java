/*
 * A plain data holder for one feed entry, with nested detail items, a raw quoted JSON object, a
 * width and a height.
 */
package com.lanravo.base.domain;

import java.util.List;

import org.json.JSONObject;

public class DoingList {
	public String cid;
	public String doing_id;
	public String uid;
	/**
	 * nickname and docontent are CharSequence, so they can hold styled text, not only String.
	 */
	public CharSequence nickname;
	public String face;
	public CharSequence docontent;
	public String dateline;
	public String from;
	public String url;
	public String recommend;
	public String authtype;
	public String tid;// topic_id
	public String bid;
	public String act_type;
	public String floor;
	public List<DoingDetailList> doingDetailLists;
	public JSONObject quoteObject;
	public int width;
	public int height;
	public String goods_name;
	public String data_total;
}
