/*
 * Parses a group list response. parseResultDataList reads the "groups" array from the data object
 * and turns each object entry into a GroupInfo, handing its nested "moderator" object to
 * Moderator.parseResultData. All fields are Strings, numeric ones included, so readers convert
 * them as needed.
 */
package com.lanravo.lib_message.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupInfo {
	public String gid; //群id
	public String title; //群标题
	public String members; //在线人数
	public String icon; //群图标
	public String introduction; //群介绍
	public Moderator moderator; //版主
	public String level; //级别
	public String visible; //是否公开（公开:104，私有：103）

	public String new_role; //未读角色
	public String new_remind; //群内其他新消息数量
	public String new_lastmsg; //未读消息最后回复内容

	public String theme_type;
	public String theme_icon;


	/**
	 * Never returns null: a null object, a missing "groups" key or a non-array value there all
	 * give an empty list, and non-object entries are skipped. For groups [{"gid":"1"}, 5] the loop
	 * visits two slots but only the first becomes a GroupInfo, with its other string fields "" and
	 * moderator null.
	 */
	public static List<GroupInfo> parseResultDataList(JSONObject dataObj) {
		List<GroupInfo> groupInfoList = new ArrayList<>();
		if (dataObj == null) {
			return groupInfoList;
		}
		JSONArray groupsArray = dataObj.optJSONArray("groups");
		if(groupsArray!=null){
			for (int i = 0; i < groupsArray.length(); i++) {
				JSONObject groupObj = groupsArray.optJSONObject(i);
				if (groupObj != null) {
					GroupInfo groupInfo = new GroupInfo();
					groupInfo.gid = groupObj.optString("gid");
					groupInfo.title = groupObj.optString("title");
					groupInfo.members = groupObj.optString("members");
					groupInfo.icon = groupObj.optString("icon");
					groupInfo.introduction = groupObj.optString("introduction");
					groupInfo.moderator = Moderator.parseResultData(groupObj.optJSONObject("moderator"));
					groupInfo.level = groupObj.optString("level");
					groupInfo.visible = groupObj.optString("visible");
					groupInfo.new_role = groupObj.optString("new_role");
					groupInfo.new_remind = groupObj.optString("new_remind");
					groupInfo.new_lastmsg = groupObj.optString("new_lastmsg");
					groupInfo.theme_icon = groupObj.optString("theme_icon");
					groupInfo.theme_type = groupObj.optString("theme_type");
					groupInfoList.add(groupInfo);
				}
			}
		}
		return groupInfoList;
	}

	public static class Moderator {

		public String uid; //群主id
		public String nickname; //群主昵称
		public String face; //群主头像

		/**
		 * Returns null when the key is absent or not an object, so GroupInfo.moderator must be
		 * null-checked; missing inner keys become "".
		 */
		public static Moderator parseResultData(JSONObject dataObj) {
			if (dataObj == null) {
				return null;
			}
			Moderator moderator = new Moderator();
			moderator.uid = dataObj.optString("uid");
			moderator.face = dataObj.optString("face");
			moderator.nickname = dataObj.optString("nickname");
			return moderator;
		}
	}
}
