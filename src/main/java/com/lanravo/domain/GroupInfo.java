/*
 * Group list entries parsed from a server response: parseResultDataList reads the groups array and
 * builds one GroupInfo per object, delegating each nested moderator object to
 * Moderator.parseResultData. All fields are kept as strings as sent, including members and level.
 */
package com.lanravo.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupInfo {
	public String gid;
	public String title;
	public String members;
	public String icon;
	public String introduction;
	public Moderator moderator;
	public String level;
	/**
	 * 类型，0表示公开，1表示不公开或不隐藏
	 */
	public String visible;
	/**
	 * 当前用户在该群组的角色 
	 * 0表示普通成员，1表示管理员，2 表示群主	
	 */
	public String new_role;
	/**
	 * 显示通知 1标示开启，0标示关闭
	 */
	public String new_remind;
	/**
	 * 显示草稿
	 */
	public String new_lastmsg;
	
	/**
	 * Nested user summary of uid, face and nickname for a group entry.
	 */
	public static class Moderator{
		public String uid;
		public String face;
		public String nickname;
		
		/**
		 * Returns null when the group entry has no moderator object, so GroupInfo.moderator can be
		 * null after parsing.
		 */
		public static Moderator parseResultData(JSONObject resultJson){
			Moderator data = null;
			if(resultJson == null){
				return data;
			}
			data = new Moderator();
			data.uid = resultJson.optString("uid");
			data.face = resultJson.optString("face");
			data.nickname = resultJson.optString("nickname");
			return data;
		}
	}
	
	/**
	 * Always returns a non-null list; a null response or a missing groups array gives an empty
	 * one.
	 */
	public static List<GroupInfo> parseResultDataList(JSONObject resultJson){
		List<GroupInfo> datas = new ArrayList<GroupInfo>();
		if(resultJson == null){
			return datas;
		}
		JSONArray jsonArr = resultJson.optJSONArray("groups");
		if(jsonArr == null){
			return datas;
		}
		for(int i=0; i<jsonArr.length(); i++){
			JSONObject dataJson = jsonArr.optJSONObject(i);
			// Elements that are not JSON objects are skipped, so the result can be shorter than
			// the array; an array of three with one number in it yields two entries.
			if(dataJson == null){
				continue;
			}
			GroupInfo data = new GroupInfo();
			data.gid = dataJson.optString("gid");
			data.title = dataJson.optString("title");
			data.members = dataJson.optString("members");
			data.icon = dataJson.optString("icon");
			data.introduction = dataJson.optString("introduction");
			data.moderator = Moderator.parseResultData(dataJson.optJSONObject("moderator"));
			data.level = dataJson.optString("level");
			data.visible = dataJson.optString("visible");
			data.new_role = dataJson.optString("new_role");
			data.new_remind = dataJson.optString("new_remind");
			data.new_lastmsg = dataJson.optString("new_lastmsg");
			datas.add(data);
		}
		
		return datas;
	}
}
