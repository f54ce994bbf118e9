/*
 * Holds one notice text and a string flag that says whether to show it, both read from one JSON
 * object; it is serializable with a fixed version id.
 */
package com.lanravo.MaMaHelp.base.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CityCategoryMsg implements Serializable{
	private static final long serialVersionUID = 1L;
	/**是否展示通知*/
	public String is_show_text;
	/**要展示的通知*/
	public String notice_text;
	
	/**
	 * Returns null for null input; both fields use optString, so a missing key becomes an empty
	 * string.
	 */
	public static CityCategoryMsg  parseData(JSONObject info
			) throws JSONException{
		
		if (info==null) {
			return null;
		}
		
		CityCategoryMsg cityCategoryMsg = new CityCategoryMsg();
		cityCategoryMsg.notice_text = info.optString("notice_text");
		cityCategoryMsg.is_show_text = info.optString("is_show_text");
	
		return cityCategoryMsg;
	}
}
