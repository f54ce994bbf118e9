/*
 * Parses a group block into a show flag and the GroupInfo entries built from its "list" array.
 */
package com.lanravo.MaMaHelp.base.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Group {
	public int is_show ;
	public ArrayList<GroupInfo> list ;
	
	/**
	 * Returns null for null input. Otherwise list is never null, and elements that are not objects
	 * are skipped because GroupInfo.paseJsonData returns null for them.
	 */
	public static Group paseJsonData(JSONObject jsonObject){
		if(jsonObject == null)
			return null ;
		Group group = new Group() ;
		group.is_show = jsonObject.optInt("is_show") ;
		group.list = new ArrayList<GroupInfo>() ;
		JSONArray array = jsonObject.optJSONArray("list") ;
		for(int i=0;array!=null&&i<array.length();i++){
			GroupInfo groupInfo = GroupInfo.paseJsonData(array.optJSONObject(i)) ;
			if(groupInfo != null)
				group.list.add(groupInfo) ;
		}
		return group ;
	}
}
