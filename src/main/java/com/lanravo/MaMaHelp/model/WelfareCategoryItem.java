/*
 * Maps one JSON object into a serializable category entry, and ExtraParam.parseData fills its
 * nested extra parameters the same way. Missing string keys become empty strings through
 * optString, and missing int keys become 0 through optInt. At either level a null input object
 * gives null, so extra_param is null whenever the key is absent or is not an object.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WelfareCategoryItem implements Serializable{

	private static final long serialVersionUID = -940115293140557719L;
	
	public String title;
	public String id;
	public String pic;
	public String hottext;
	public String type;// 1 大分类   2 具体某个服务
	public String url;
	public ExtraParam extra_param;
	
	public static WelfareCategoryItem parseData(JSONObject jsonObject) throws JSONException{
		if (jsonObject == null) {
			return null;
		}
		
		WelfareCategoryItem item = new WelfareCategoryItem();
		
		item.title = jsonObject.optString("title");
		item.id = jsonObject.optString("id");
		item.pic = jsonObject.optString("pic");
		item.hottext = jsonObject.optString("hottext");
		item.type = jsonObject.optString("type");
		item.url = jsonObject.optString("url");
		// optJSONObject yields null for an absent or non-object value, and ExtraParam.parseData
		// then returns null, so callers must null-check extra_param.
		item.extra_param = ExtraParam.parseData(jsonObject.optJSONObject("extra_param"));
		
		return item;
	}
	
	public static class ExtraParam{
		
		public String catid;
		public String tryid;
		
		/**
		 * Both album ids read 0 when the key is missing or not numeric.
		 */
		public int second_album_id;
		public int first_album_id;
		public String miniapp_id;
		
		public static ExtraParam parseData(JSONObject jsonObj) throws JSONException{
			if (jsonObj == null) {
				return null;
			}
			
			ExtraParam params = new ExtraParam();
			
			params.catid= jsonObj.optString("catid");
			params.tryid= jsonObj.optString("tryid");
			params.second_album_id= jsonObj.optInt("second_album_id");
			params.first_album_id= jsonObj.optInt("first_album_id");
			params.miniapp_id= jsonObj.optString("miniapp_id");
			
			
			return params;
		}
		
	}
	
}
