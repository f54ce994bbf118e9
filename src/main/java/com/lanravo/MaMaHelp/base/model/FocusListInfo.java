/*
 * Reads a follow list response into a count string and a list of FocusInfo entries, using static
 * parsers only. parseData passes "follow_list" to FocusInfo.paresList, which calls
 * FocusInfo.parseData for each element. Each step returns a new object instead of filling an
 * existing one. FocusInfo also reads section and doyen_desc, which the fans entries do not have.
 */
package com.lanravo.MaMaHelp.base.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关注列表
 * 
 */
public class FocusListInfo {
	public String follow_count;// -|关注数量信息
	/**
	 * parseData replaces this initial list with the one that paresList builds.
	 */
	public ArrayList<FocusInfo> follow_list = new ArrayList<FocusInfo>();// -|关注列表信息

	/**
	 * Returns null for null input. A missing or non-array follow_list gives an empty list, and
	 * follow_count becomes an empty string when absent.
	 */
	public static FocusListInfo parseData(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		JSONArray array = jsonObject.optJSONArray("follow_list");
		FocusListInfo info = new FocusListInfo();
		info.follow_list = FocusInfo.paresList(array);
		info.follow_count = jsonObject.optString("follow_count");
		return info;
	}

	public static class FocusInfo {
		public String uid;// -|用户uid
		public String nickname;// -|用户昵称
		public String face;// -|用户头像
		public String face200;// -|用户头像200*200
		public String lv;// -|用户积分等级
		public String lvicon;// -|用户等级图标
		public String city;// -|用户城市
		public String bbtype;// -|宝宝类型
		public String bbbirthday;// -|宝宝出生时间（日期）
		/**
		 * parseData overwrites this "0" with optString, so a missing key yields an empty string,
		 * not "0".
		 */
		public String is_follow = "0";// -|是否被我关注
		public String auth_type; // 1〜官方认证
		public String auth_icon; // 认证的小icon
		public String section; // -|科室，专家特有
		public String doyen_desc; // 达人介绍，达人特有
		public int is_bbaby; // 1:孕妈和宝宝都有2:只有宝宝 3:只有孕妈 4:孕妈和预备
		public String user_bbtype_describe;

		/**
		 * Produces one entry per array element, in order; a null array gives a new empty list.
		 */
		public static ArrayList<FocusListInfo.FocusInfo> paresList(
				JSONArray array) {
			if (array == null) {
				return new ArrayList<FocusListInfo.FocusInfo>();
			}
			ArrayList<FocusListInfo.FocusInfo> list = new ArrayList<FocusListInfo.FocusInfo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.optJSONObject(i);
				FocusListInfo.FocusInfo focusInfo = FocusInfo
						.parseData(jsonObject);
				list.add(focusInfo);
			}
			return list;
		}

		public static FocusListInfo.FocusInfo parseData(JSONObject jsonObject) {
			if (jsonObject == null) {
				return null;
			}
			FocusListInfo.FocusInfo focusInfo = null;
			focusInfo = new FocusListInfo.FocusInfo();
			focusInfo.uid = jsonObject.optString("uid");// -|用户uid
			focusInfo.nickname = jsonObject.optString("nickname");// -|用户昵称
			focusInfo.face = jsonObject.optString("face");// -|用户头像
			focusInfo.face200 = jsonObject.optString("face200");// -|用户头像200*200
			focusInfo.lv = jsonObject.optString("lv");// -|用户积分等级
			focusInfo.lvicon = jsonObject.optString("lvicon");// -|用户等级图标
			focusInfo.city = jsonObject.optString("city");// -|用户城市
			focusInfo.bbtype = jsonObject.optString("bbtype");// -|宝宝类型
			focusInfo.bbbirthday = jsonObject.optString("bbbirthday");// -|宝宝出生时间（日期）
			focusInfo.is_follow = jsonObject.optString("is_follow");// -|是否被我关注
			focusInfo.auth_type = jsonObject.optString("auth_type");
			focusInfo.auth_icon = jsonObject.optString("auth_icon");
			focusInfo.section = jsonObject.optString("section");
			focusInfo.doyen_desc = jsonObject.optString("doyen_desc");
			focusInfo.user_bbtype_describe = jsonObject.optString("user_bbtype_describe");
			focusInfo.is_bbaby = jsonObject.optInt("is_bbaby");
			return focusInfo;
		}
	}
}
