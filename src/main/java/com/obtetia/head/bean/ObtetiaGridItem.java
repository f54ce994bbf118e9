/*
 * Model for one tool grid entry, built from a JSON object by parseData.
 */
package com.obtetia.head.bean;

import com.prirerix.home.entity.PregWeekBabyInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ObtetiaGridItem implements Serializable {
	/**
	 * 工具项目model
	 */
	private static final long serialVersionUID = -940115293140557719L;
	public String id;
	public String title;
	public String fid;
	public String picture;
	public int type; //跳转类型
	public String url; //跳转链接
	public PregWeekBabyInfo babyInfo;
	public String second_comment;
	
	public String hottext ;
	
	public static ObtetiaGridItem parseData(JSONObject dataObject) throws JSONException {
		if(dataObject == null) {
			return null;
		}
		ObtetiaGridItem item = new ObtetiaGridItem();
		// The opt getters turn missing keys into "" for strings and 0 for type, so a partial
		// object still yields an item.
		item.title = dataObject.optString("title");
		item.id = dataObject.optString("id");
		item.fid = dataObject.optString("fid");
		item.picture = dataObject.optString("picture");
		item.type = dataObject.optInt("type");
		// The jump link comes from the "comment" key, not from a "url" key.
		item.url = dataObject.optString("comment");
		
		item.second_comment = dataObject.optString("second_comment");
		item.hottext = dataObject.optString("hottext");
		
		JSONObject model3dObject = dataObject.optJSONObject("model_3d");
		// babyInfo stays null unless model_3d is an object that has a "week" key.
		if (model3dObject != null && model3dObject.has("week")) {
			item.babyInfo = new PregWeekBabyInfo();
			item.babyInfo.parserJson(model3dObject);
		}
		return item;
	}
}
