/*
 * Reads a fans list response into a count string and a list of FansInfo entries. Parsing is done
 * by instance methods that fill the object they are called on, and FansInfo is an inner non-static
 * class, so each entry needs an enclosing FansListInfo. fans_list starts empty and parseData only
 * appends to it, so calling parseData twice on one object keeps the entries from both calls.
 */
package com.lanravo.MaMaHelp.base.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 粉丝列表
 * 
 */
public class FansListInfo {
	public String fans_count;// -|粉丝数量信息
	public ArrayList<FansInfo> fans_list = new ArrayList<FansInfo>();// -|粉丝列表信息

	/**
	 * Null input leaves the object unchanged.
	 */
	public void parseData(JSONObject info) {
		if (info == null) {
			return;
		}
		fans_count = info.optString("fans_count");
		JSONArray array = info.optJSONArray("fans_list");
		for (int i = 0; array != null && i < array.length(); i++) {
			// Every array element gets an entry, even one that is not an object.
			// FansInfo.parseData returns the blank entry for null input, so that entry's fields
			// stay null.
			FansInfo fansInfo = new FansInfo();
			fansInfo.parseData(array.optJSONObject(i));
			fans_list.add(fansInfo);
		}
	}

	public class FansInfo {
		public String uid;// -|用户uid
		public String nickname;// -|用户昵称
		public String face;// -|用户头像
		public String face200;// -|用户头像200*200
		public String lv;// -|用户积分等级
		public String lvicon;// -|用户等级图标
		public String city;// -|用户城市
		public String bbtype;// -|宝宝类型
		public String bbbirthday;// -|宝宝出生时间（日期）
		public String is_follow;// -|是否被我关注
		public String auth_type; // 1〜官方认证
		public String auth_icon; // 认证的小icon
		public String user_bbtype_describe;
		public String identity_icon;
		public String is_new; // 0: 显示new 1: 不显示new
		public String follow_time;
		public String user_identity_type;
		public int is_bbaby; // 1:孕妈和宝宝都有2:只有宝宝 3:只有孕妈 4:孕妈和预备

		/**
		 * Fills this entry in place and returns it, which allows chained calls. is_bbaby is the
		 * only int field and becomes 0 when missing.
		 */
		public FansInfo parseData(JSONObject info) {
			if (info == null) {
				return this;
			}
			uid = info.optString("uid");// -|用户uid
			nickname = info.optString("nickname");// -|用户昵称
			face = info.optString("face");// -|用户头像
			face200 = info.optString("face200");// -|用户头像200*200
			lv = info.optString("lv");// -|用户积分等级
			lvicon = info.optString("lvicon");// -|用户等级图标
			city = info.optString("city");// -|用户城市
			bbtype = info.optString("bbtype");// -|宝宝类型
			bbbirthday = info.optString("bbbirthday");// -|宝宝出生时间（日期）
			is_follow = info.optString("is_follow");// -|是否被我关注
			auth_type = info.optString("auth_type");
			auth_icon = info.optString("auth_icon");
			user_bbtype_describe = info.optString("user_bbtype_describe");
			identity_icon = info.optString("identity_icon");
			is_new = info.optString("is_new");
			follow_time = info.optString("follow_time");
			user_identity_type = info.optString("user_identity_type");
			is_bbaby = info.optInt("is_bbaby");
			return this;
		}
	}
}
