/*
 * Holds one subject's fields copied from a JSON object; it is the item type of SeriesSubjectBean's
 * list and of SubjectIndexBean's choice list.
 */
package com.prirerix.home.subject.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 专题bean，目前有热门主题，和系列主题
 */
public class SubjectBean implements Serializable{
	
	public String id;
	public String rid;
	public String views;
	public String title;
	public String description;
	public String banner;
	public String series_id;
	
	/**
	 * Every field is read with optString, so a missing key gives an empty string, while a null
	 * object leaves all fields unchanged.
	 */
	public void parserJson(JSONObject jsonObject){
		
		if(jsonObject == null){
			return;
		}
		
		id = jsonObject.optString("id");
		rid = jsonObject.optString("rid");
		views = jsonObject.optString("views");
		title = jsonObject.optString("title");
		description = jsonObject.optString("description");
		banner = jsonObject.optString("banner");
		series_id = jsonObject.optString("series_id");
		
	}

}
