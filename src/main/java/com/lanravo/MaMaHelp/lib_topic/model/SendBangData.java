/*
 * Parses one page of the group list for posting: is_last_page, top_tips and each bang_list element
 * through SendTopicBangInfo.respJsonObj.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发帖 选帮
 *
 */
public class SendBangData {
	public ArrayList<SendTopicBangInfo> bang_list ;
	public int is_last_page;
	public String top_tips;
	/**
	 * Always returns an object. bang_list stays null when the key is not an array. An exception is
	 * printed, and the list keeps the elements parsed before it.
	 */
	public static SendBangData respJsonObj(JSONObject json ){
		SendBangData data=new SendBangData();
		try {
			data.is_last_page=json.optInt("is_last_page");
			data.top_tips=json.optString("top_tips");
			JSONArray array = json.optJSONArray("bang_list");
			if (array!=null) {
				data.bang_list=new ArrayList<SendTopicBangInfo>();
				for(int i=0;i<array.length();i++){
					SendTopicBangInfo info = SendTopicBangInfo.respJsonObj( array.getJSONObject(i) );
					data.bang_list.add(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
