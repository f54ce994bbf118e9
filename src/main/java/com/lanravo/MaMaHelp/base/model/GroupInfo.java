/*
 * Maps one group JSON object to a GroupInfo record, reading every field as a string except isJoin.
 */
package com.lanravo.MaMaHelp.base.model;

import org.json.JSONObject;

public class GroupInfo {
	public String uid ;
	public String title ;
	public String introduction ;
	public String icon ;
	/**
	 * lon and lat stay strings, so they must be parsed before they are used as coordinates.
	 */
	public String lon ;
	public String lat ;
	public String level ;
	public String members ;
	public String gid ;
	public int isJoin ;
	
	/**
	 * Returns null for null input. The key "isJoin" is matched case-sensitively and read with
	 * optInt, so a missing or non-numeric value gives 0.
	 */
	public static GroupInfo paseJsonData(JSONObject jsonObject){
		if(jsonObject == null)
			return null ;
		GroupInfo groupInfo = new GroupInfo() ;
		groupInfo.isJoin = jsonObject.optInt("isJoin") ;
		groupInfo.uid = jsonObject.optString("uid") ;
		groupInfo.icon = jsonObject.optString("icon") ;
		groupInfo.lon = jsonObject.optString("lon") ;
		groupInfo.title = jsonObject.optString("title") ;
		groupInfo.level = jsonObject.optString("level") ;
		groupInfo.gid = jsonObject.optString("gid") ;
		groupInfo.lat = jsonObject.optString("lat") ;
		groupInfo.introduction = jsonObject.optString("introduction") ;
		groupInfo.members = jsonObject.optString("members") ;
		return groupInfo ;
	}
}
