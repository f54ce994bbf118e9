/*
 * Parses expert entries, each with an id, a picture, a real name and a position, from a JSON
 * object or an array.
 */
package com.lanravo.MaMaHelp.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GestateExpert {
	public String id;
	public String picture;
	public String truename;
	public String position;
	public static GestateExpert parseJsonData(JSONObject jsonData){
		if(jsonData == null){
			return null;
		}
		GestateExpert expert = new GestateExpert();
		expert.id = jsonData.optString("id");
		expert.truename = jsonData.optString("truename");
		expert.picture = jsonData.optString("picture");
		expert.position = jsonData.optString("position");
		return expert;
	}
	/**
	 * Returns null only for a null array. Non-object elements are dropped, so an array of three
	 * entries with one number among them gives a two-item list.
	 */
	public static ArrayList<GestateExpert> paseJsonArr(JSONArray jsonArr){
		if(jsonArr == null){
			return null;
		}
		ArrayList<GestateExpert> result = new ArrayList<GestateExpert>();
		for(int i=0; i<jsonArr.length(); i++){
			GestateExpert expert = parseJsonData(jsonArr.optJSONObject(i));
			if(expert != null){
				result.add(expert);
			}
		}
		return result;
	}
}
