/*
 * Represents one group member and turns a JSON array of member objects into a list of them;
 * GroupDetail uses this for its group_members. It is Serializable so member lists can travel
 * inside a serialized GroupDetail.
 */
package com.lanravo.lib_message.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMember implements Serializable {

	public String uid;
	public String nickname;
	public String role; //角色(129:创建者,130:管理员,131:成员)
	public String headicon; //头像
	public String face; //头像
	public String is_bbaby; //是否为主app用户  0为不是，1为是
	public int fansnum; //粉丝数
	public String lvicon; //粉丝等级icon
	public int lv; //粉丝等级
	public String babyinfo; //宝宝信息
	/**
	 * UI selection state only: parseResultDataList never sets it, so every parsed member starts
	 * unselected.
	 */
	public boolean isSelected = false; //是否选中，大群中有用到

	/**
	 * Returns an empty list, never null, for a null array. Non-object entries are skipped, missing
	 * string keys become "" and a missing fansnum or lv becomes 0.
	 */
	public static List<GroupMember> parseResultDataList(JSONArray dataObj) {
		List<GroupMember> groupMemberList = new ArrayList<>();
		if (dataObj != null) {
			for (int i = 0; i < dataObj.length(); i++) {
				JSONObject groupObj = dataObj.optJSONObject(i);
				if (groupObj != null) {
					GroupMember groupMember = new GroupMember();
					groupMember.uid = groupObj.optString("uid");
					groupMember.nickname = groupObj.optString("nickname");
					groupMember.headicon = groupObj.optString("headicon");
					groupMember.role = groupObj.optString("role");
					groupMember.face = groupObj.optString("face");
					groupMember.fansnum = groupObj.optInt("fansnum");
					groupMember.lv = groupObj.optInt("lv");
					groupMember.lvicon = groupObj.optString("lvicon");
					groupMember.babyinfo = groupObj.optString("babyinfo");
					groupMember.is_bbaby = groupObj.optString("is_bbaby");
					groupMemberList.add(groupMember);
				}
			}
		}
		return groupMemberList;
	}
}
