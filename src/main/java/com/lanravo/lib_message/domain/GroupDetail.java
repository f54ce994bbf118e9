/*
 * Describes one group's details and builds them from a JSON object with the static
 * parseResultData. That method copies each known key into a field and fills group_members through
 * GroupMember.parseResultDataList. The class is Serializable, and GroupMember is too, so a whole
 * instance with its member list can pass through Java serialization.
 */
package com.lanravo.lib_message.domain;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class GroupDetail implements Serializable {

	public String role; //群组角色（129:创建者,130:管理员,131:成员)
	public String icon; //群图标
	public String gid; //群id
	public String introduction; //群介绍
	public String nickname;
	public String title; //群标题
	public String place; //群所在地点
	public String remind; // 群内其他新消息数量
	public String text;
	public String admin_members; //群管理员
	public String type; //群类型
	public String is_sticky;//是否置顶，1为置顶，0为默认
	public int members; //在线人数
	public int all; //所有人数
	public int visible; //群类型（109:公开班级群,110:私有班级群,103:公开大群，104:私有大群）
	public double lat;
	public double lon;
	public List<GroupMember> group_members;


	/**
	 * Returns null only for a null input. Otherwise missing keys take org.json defaults: "" for
	 * strings, 0 for ints and NaN for lat/lon, and a missing group_members gives an empty list
	 * rather than null. For example {"gid":"8","members":"3"} gives gid "8", members 3 (the
	 * numeric string is coerced), title "" and lat NaN.
	 */
	public static GroupDetail parseResultData(JSONObject dataObj) {
		if (dataObj == null) {
			return null;
		}
		GroupDetail groupDetail = new GroupDetail();
		groupDetail.role = dataObj.optString("role");
		groupDetail.icon = dataObj.optString("icon");
		groupDetail.gid = dataObj.optString("gid");
		groupDetail.type = dataObj.optString("type");
		groupDetail.members = dataObj.optInt("members");
		groupDetail.all = dataObj.optInt("all");
		groupDetail.title = dataObj.optString("title");
		groupDetail.place = dataObj.optString("place");
		groupDetail.introduction = dataObj.optString("introduction");
		groupDetail.remind = dataObj.optString("remind");
		groupDetail.text = dataObj.optString("text");
		groupDetail.admin_members = dataObj.optString("admin_members");
		groupDetail.group_members = GroupMember.parseResultDataList(dataObj.optJSONArray("group_members"));
		groupDetail.visible = dataObj.optInt("visible");
		groupDetail.lat = dataObj.optDouble("lat");
		groupDetail.lon = dataObj.optDouble("lon");
		groupDetail.nickname = dataObj.optString("nickname");
		groupDetail.is_sticky = dataObj.optString("is_sticky");
		return groupDetail;
	}
}
