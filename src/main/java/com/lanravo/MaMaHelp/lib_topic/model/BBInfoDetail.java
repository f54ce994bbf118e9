/*
 * Wraps a baby-list response. paseJsonData returns null for null input and hands "babylist" to
 * BBInfo.paseJsonArray, so babylist is an empty list, not null, when that key is absent.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import java.util.List;

import org.json.JSONObject;

public class BBInfoDetail {
	
	public List<BBInfo> babylist;           //是	Array	宝宝列表
	public int show_limit;      //是	Int	title左侧图标（0：不显示，1：显示）
	public String baby_icon_2x;
	
		public static BBInfoDetail paseJsonData(JSONObject json){
			if(json==null){
				return null;
			}
			BBInfoDetail info=new BBInfoDetail();
			info.babylist=BBInfo.paseJsonArray(json.optJSONArray("babylist"));
			info.show_limit=json.optInt("show_limit");
			info.baby_icon_2x=json.optString("baby_icon_2x");
			return info;
		}
}
