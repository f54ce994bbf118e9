/*
 * One activity record: author, text as CharSequence, an image url with integer width and height, a
 * raw quote JSONObject, and a list of DoingDetailList children.
 */
package com.lanravo.domain;

import java.util.List;

import org.json.JSONObject;

public class DoingList {
	public String doing_id;
	public String uid;
	public int width;
	public int height;
	public String url; //图片路径
	public CharSequence nickname;
	public CharSequence docontent;
	public String face;
	public String bid;
	public String tid;
	public String dateline;
	public String cid;
	public String floor;
	public String authtype;
	public String data_total;
	public JSONObject quoteObject;
	public String act_type;
	public List<DoingDetailList> doingDetailLists;
	public String goods_name;
	public String from;
	public String recommend;

}
