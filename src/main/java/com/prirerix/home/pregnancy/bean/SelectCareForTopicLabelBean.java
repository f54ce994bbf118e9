/*
 * Parses a JSON object into a topic-label selection: an optional user block from "userinfo", a
 * "default_inter" string, and an "interestdata" array whose items each carry a nested "level"
 * array of child labels. Each class's static parser builds its own bean and hands nested data down
 * to the next. A null input gives null, absent strings become empty, and absent ints become 0.
 * Exceptions are swallowed by try blocks, leaving the remaining fields null.
 */
package com.prirerix.home.pregnancy.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCareForTopicLabelBean {
	public UserInfoBean userInfoBean;
	public String default_inter;
	
	public List<SelectCareForTopicArrayBean> interestdata;
	
	/**
	 * userInfoBean is null unless "userinfo" is an object. interestdata is null when its array is
	 * absent, of the wrong type, or empty. Array elements that are not objects become null
	 * entries.
	 */
	public static SelectCareForTopicLabelBean paseJsonData(JSONObject jsonobj){
		if(jsonobj == null)
			return null;
		SelectCareForTopicLabelBean bean = new SelectCareForTopicLabelBean();
		try {
			if(jsonobj.has("userinfo")&&jsonobj.get("userinfo") instanceof JSONObject){
				
				// UserInfoBean's parser is named paseJsonDataLevel, not paseJsonData, so calls
				// must use that name.
				bean.userInfoBean = UserInfoBean.paseJsonDataLevel(jsonobj.optJSONObject("userinfo"));
			}
			bean.default_inter = jsonobj.optString("default_inter");
			if(jsonobj.has("interestdata")&&jsonobj.get("interestdata") instanceof JSONArray){
				JSONArray jsonarray =jsonobj.optJSONArray("interestdata");
				if(jsonarray!=null&&jsonarray.length()>0){
					bean.interestdata = new ArrayList<SelectCareForTopicArrayBean>();
					for (int i = 0, len = jsonarray.length(); i < len; i++) {
						bean.interestdata.add(SelectCareForTopicArrayBean.paseJsonData(jsonarray.optJSONObject(i)));
					}
				}
			}
		} catch (Exception e) {
		}
		return bean;
	}
	
	public static class UserInfoBean{
		public Integer weekday;
		public String start_time;
		
		public static UserInfoBean paseJsonDataLevel(JSONObject jsonobj){
			if(jsonobj==null)
				return null;
			UserInfoBean  bean = new UserInfoBean();
			bean.start_time =jsonobj.optString("start_time");
			// weekday is 0 when absent, and start_time is an empty string when absent.
			bean.weekday = jsonobj.optInt("weekday");
			return bean;
		}
	}
	public static class SelectCareForTopicArrayBean{
		
		public String id;
		public String fid;
		public String tag_id;
		public String tag_title;
		public String tag_name;
		public String color;
		public String backcolor;
		/**
		 * Filled from the JSON key "level", not from a key named after this field. It is null when
		 * that array is absent or empty.
		 */
		public List<ChildSelectLableBean> mListLevel;
		
		public static SelectCareForTopicArrayBean paseJsonData(JSONObject jsonobj) {
			if(jsonobj == null)
				return null;
			SelectCareForTopicArrayBean bean = new SelectCareForTopicArrayBean();
			try {
				// The strings are read before the level array, so a failure while parsing the
				// array keeps them set.
				bean.id = jsonobj.optString("id");
				bean.fid = jsonobj.optString("fid");
				bean.tag_id = jsonobj.optString("tag_id");
				bean.tag_title = jsonobj.optString("tag_title");
				bean.color = jsonobj.optString("color");
				bean.backcolor = jsonobj.optString("backcolor");
				bean.tag_name = jsonobj.optString("tag_name");
				
				if(jsonobj.has("level")&&jsonobj.get("level") instanceof JSONArray){
					JSONArray jsonarray =jsonobj.optJSONArray("level");

					if(jsonarray!=null&&jsonarray.length()>0){
						bean.mListLevel = new ArrayList<ChildSelectLableBean>();
						for (int i = 0, len = jsonarray.length(); i < len; i++) {
							bean.mListLevel.add(ChildSelectLableBean.paseJsonDataLevel(jsonarray.optJSONObject(i)));
						}
					}
				}
				
				
			} catch (Exception e) {
			}
			return bean;
		}
		
	}

	public static class ChildSelectLableBean{
		public String id;
		public String fid;
		public String tag_id;
		public String tag_title;
		public String tag_name;
		public String color;
		public Integer status;
		
		/**
		 * Flat parser with no try. status is 0 when absent, and every other field is an empty
		 * string when missing.
		 */
		public static ChildSelectLableBean paseJsonDataLevel(JSONObject jsonobj) {
			if(jsonobj==null)
				return null;
		
			ChildSelectLableBean bean = new ChildSelectLableBean();
			bean.id = jsonobj.optString("id");
			bean.fid = jsonobj.optString("fid");
			bean.tag_id = jsonobj.optString("tag_id");
			bean.tag_title = jsonobj.optString("tag_title");
			bean.color = jsonobj.optString("color");
			bean.status = jsonobj.optInt("status");
			bean.tag_name = jsonobj.optString("tag_name");
			return bean;
		}
	}
}
