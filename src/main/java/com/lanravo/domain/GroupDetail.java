/*
 * Serializable group detail built from a server JSON object by parseResultData, which copies each
 * scalar field and hands the group_members array to GroupMember.parseResultDataList.
 */
package com.lanravo.domain;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 群聊详情
 * 
 * admin_members 群聊管理员uid
 * */

public class GroupDetail implements Serializable {

	public String role;//0表示普通成员，1表示管理员，2表示群主',
	public String icon;// 群头像
	public String title;// 标题
	public String type;
	public int members;//当前群聊人数
	public String place;//地址
	public String introduction;//群介绍
	public String remind;//是否允许提醒0:否1:是
	public String text;//消息群发提示，如果大于100个人，就发提示
	public int visible;//群成员可见0:否1:是
	public String gid;//群id
	public List<GroupMember> group_members;//群成员列表
	public int all;
	public String admin_members;
	public String nickname;//用户在群里面的名字
	public double lat;//纬度
	public double lon;//经度
	
	/**
	 * Returns null for a null input; otherwise every field is assigned, since the org.json opt
	 * getters fall back to an empty string or 0 for missing keys.
	 */
	public static GroupDetail parseResultData(JSONObject resultJson){
		GroupDetail data = null;
		if(resultJson == null){
			return data;
		}
		data = new GroupDetail();
		data.role = resultJson.optString("role");
		data.icon = resultJson.optString("icon");
		data.gid = resultJson.optString("gid");

		data.type =resultJson.optString("type");
		// members and all become 0 when the key is absent or not numeric.
		data.members = resultJson.optInt("members");
		data.all = resultJson.optInt("all");
		data.title = resultJson.optString("title");
		data.place = resultJson.optString("place");
		data.introduction= resultJson.optString("introduction");
		data.remind= resultJson.optString("remind");
		data.text = resultJson.optString("text");
		data.admin_members = resultJson.optString("admin_members");
		// A missing group_members array gives an empty list, not null.
		data.group_members = GroupMember.parseResultDataList(resultJson.optJSONArray("group_members"));
		data.visible = resultJson.optInt("visible");
		// optDouble yields NaN when lat or lon is missing or not a number, so check with
		// Double.isNaN before using the coordinates.
		data.lat = resultJson.optDouble("lat");
		data.lon = resultJson.optDouble("lon");
		data.nickname = resultJson.optString("nickname");
		return data;
	}
}
