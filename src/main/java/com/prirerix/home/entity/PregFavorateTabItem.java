/*
 * Copies a tab's name, favorite type and selected flag from one JSON object; a missing key gives
 * an empty string or 0.
 */
package com.prirerix.home.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class PregFavorateTabItem implements Serializable {
	public String type_name;
	public int    fav_type;
	public int    is_selected;; 
	
	public void parseJson(JSONObject curData){
		if(curData==null){return;}
		type_name     = curData.optString("type_name");
		fav_type      = curData.optInt("fav_type");
		is_selected   = curData.optInt("is_selected");
	}
	
	
}
