/*
 * Serializable group member, parsed in bulk from a JSON array by parseResultDataList.
 */
package com.lanravo.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMember implements Serializable {
	public String uid;
	public String nickname;
	public String headicon;
	public String role;//0表示普通成员，1表示管理员，2表示群主

	public String face;
	public int fansnum;
	public int lv;
	public String lvicon;
	public String babyinfo;
	/**
	 * Selection flag, not read from JSON, so it is false for every parsed member.
	 */
	public boolean isSelected = false;
	
	/**
	 * Returns a non-null list, empty for a null array; each object element becomes one member,
	 * with absent string keys read as empty strings and absent numbers as 0.
	 */
	public static List<GroupMember> parseResultDataList(JSONArray resultArr){
		List<GroupMember> datas = new ArrayList<GroupMember>();
		if(resultArr == null){
			return datas;
		}
		for(int i=0; i<resultArr.length(); i++){
			JSONObject dataJson = resultArr.optJSONObject(i);
			// Non-object elements are dropped, so indexes in the result need not match those in
			// the array.
			if(dataJson == null){
				continue;
			}
			GroupMember data = new GroupMember();
			data.uid = dataJson.optString("uid");
			data.nickname = dataJson.optString("nickname");
			data.headicon = dataJson.optString("headicon");
			data.role = dataJson.optString("role");

			data.face = dataJson.optString("face");
			data.fansnum = dataJson.optInt("fansnum");
			data.lv = dataJson.optInt("lv");
			data.lvicon = dataJson.optString("lvicon");
			data.babyinfo = dataJson.optString("babyinfo");
			datas.add(data);
		}
		
		return datas;
	}
}
