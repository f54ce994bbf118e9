/*
 * Parses ad grid entries, each with text, a picture, a link and two tracking URLs, from a JSON
 * object or an array.
 */
package com.lanravo.MaMaHelp.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GestateAdGrid {
	//广告文案
	public String text;
	//广告图片
	public String pic;
	//广告链接
	public String url;
	//统计的链接
	public String brushurl;
	public String exposureurl;
	/**
	 * Null input gives null, and each missing key becomes an empty string.
	 */
	public static GestateAdGrid parseJsonData(JSONObject jsonData){
		if(jsonData == null){
			return null;
		}
		GestateAdGrid adGrid = new GestateAdGrid();
		adGrid.text = jsonData.optString("text");
		adGrid.pic = jsonData.optString("pic");
		adGrid.url = jsonData.optString("url");
		adGrid.brushurl = jsonData.optString("brushurl");
		adGrid.exposureurl = jsonData.optString("exposureurl");
		return adGrid;
	}
	/**
	 * A null array gives null, but non-object elements are skipped and order is kept, so
	 * [{"pic":"a"}, 3] yields a one-item list.
	 */
	public static ArrayList<GestateAdGrid> paseJsonArr(JSONArray jsonArr){
		if(jsonArr == null){
			return null;
		}
		ArrayList<GestateAdGrid> result = new ArrayList<GestateAdGrid>();
		for(int i=0; i<jsonArr.length(); i++){
			GestateAdGrid adGrid = parseJsonData(jsonArr.optJSONObject(i));
			if(adGrid != null){
				result.add(adGrid);
			}
		}
		return result;
	}
}
