/*
 * Parses ad-slot entries, one at a time or from a JSON array. Each has a picture, a jump target, a
 * type code, a tag name, a slot position and tracking URLs.
 */
package com.lanravo.MaMaHelp.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GestateAdList {

	public String pic;
	public String jump;
	// 2 专家主题 5 单个主题 6 商品 7普通广告 9 投票
	public String type;
	public String tagname; // 标签名
	//数据统计，在首页是第几个广告位
	public int operatePosition;
	//统计的链接
	public String brushurl;
	public String exposureurl;
	
	/**
	 * operatePosition is read with optInt, so an absent value becomes 0 and a numeric string such
	 * as "3" becomes 3. Missing string fields become empty strings.
	 */
	public static GestateAdList parseJsonData(JSONObject jsonData){
		if(jsonData == null){
			return null;
		}
		GestateAdList result = new GestateAdList();
		result.pic = jsonData.optString("pic");
		result.type = jsonData.optString("type");
		result.jump = jsonData.optString("jump");
		result.tagname = jsonData.optString("tagname");
		result.operatePosition = jsonData.optInt("operatePosition");
		result.brushurl = jsonData.optString("brushurl");
		result.exposureurl = jsonData.optString("exposureurl");
		return result;
	}
	
	/**
	 * Skips elements that are not objects and returns null only for a null array, so an empty
	 * array yields an empty list.
	 */
	public static ArrayList<GestateAdList> paseJsonArr(JSONArray jsonArr){
		if(jsonArr == null){
			return null;
		}
		ArrayList<GestateAdList> result = new ArrayList<GestateAdList>();
		for(int i=0; i<jsonArr.length(); i++){
			GestateAdList item = parseJsonData(jsonArr.optJSONObject(i));
			if(item != null){
				result.add(item);
			}
		}
		return result;
	}
}
