/*
 * Holds a tag's id and name; paseJsonData builds it from JSON, returning null for null input and
 * empty strings for missing keys.
 */
package com.prirerix.home.main.expert;

import java.io.Serializable;

import org.json.JSONObject;

public class TagBean implements Serializable {
	public String tagid;
	public String tag_name;
	public static TagBean paseJsonData(JSONObject object){
		if (object == null){
			return null;
		}
		TagBean tagBean = new TagBean();
		tagBean.tagid = object.optString("tagid");
		tagBean.tag_name = object.optString("tag_name");
		return tagBean;
	}
}
