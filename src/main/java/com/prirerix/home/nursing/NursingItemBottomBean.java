/*
 * Reads the bottom entry from a single module_list object rather than an array. parser(JSONObject)
 * is an overload, not the list-taking parser, and it returns false and leaves the fields unchanged
 * when that object is missing.
 */
package com.prirerix.home.nursing;

import org.json.JSONObject;

public class NursingItemBottomBean extends NursingItemBaseBean {
	public String picture;

	/**
	 * This title hides the inherited one, so its value is kept apart from the header title.
	 */
	public String title;

	public String link_val;

	public String link_type;
	
	public String show_day;
	
	public String start_day;
	
	public String is_lock;
	
	public String t_toast;
	
	

	public boolean parser(JSONObject json) {
		JSONObject mJson = json.optJSONObject("module_list");
		if (mJson != null) {
			picture = mJson.optString("picture");
			title = mJson.optString("title");
			link_val = mJson.optString("link_val");
			link_type = mJson.optString("link_type");
			show_day = mJson.optString("show_day");
			start_day = mJson.optString("start_day");
			is_lock = mJson.optString("is_lock");
			t_toast = mJson.optString("msg");
			return true;
		} else {
			return false;
		}
	}

}
