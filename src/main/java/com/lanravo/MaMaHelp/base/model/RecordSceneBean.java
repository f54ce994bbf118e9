/*
 * Parses a scene-record payload into a RecordSceneBean that holds a count, a settings flag and a
 * list of RecordSceneBeanListItem entries. paseJsonDataList reads the top level and calls
 * paseJsonData for each list element. Any exception on that path makes the whole result null.
 */
package com.lanravo.MaMaHelp.base.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordSceneBean{
	/**
	 * Stays null, not empty, when the "list" key is missing, is not an array, or is an empty
	 * array.
	 */
	public List<RecordSceneBeanListItem> list;
	public int scene_num;
	public int show_anto_analyse_set;
	
	public static class RecordSceneBeanListItem{
		public String p_ids;
		public String uid;
		public int scene_type;// 8表示接种自动标记,其它表示用户自己打的标
		public String desc;
		public String explain_default;//生成标的上传数据时，作为val值；
		public String bid;
		public String id; //场景id
		public String val;
		public String title;
		public int type; //0表示标签；2表示模版，5表示已过滤的推荐标，6表示未过滤的推荐标
		public String s_id; //标id
		public String typeid;
		public String batch_id;
		public String explain_desc;
		
		/**
		 * Starts as an empty list, and paseJsonData never fills it.
		 */
		public List<String> hash_pase_pic_list = new ArrayList<String>(); //自定义  用list形式保存的
		public String picture;
		/**
		 * Null unless the JSON holds a non-empty pic_list array.
		 */
		public List<String> pic_list;
		
		
		public static RecordSceneBeanListItem paseJsonData(JSONObject json) {
			if(json == null)return null;
			RecordSceneBeanListItem item =  new RecordSceneBeanListItem();
			item.id =  json.optString("id");
			item.uid =  json.optString("uid");
			item.batch_id =  json.optString("batch_id");
			item.s_id = json.optString("s_id");
			item.explain_desc = json.optString("explain_desc");
			item.p_ids =  json.optString("p_ids");
			item.desc =  json.optString("desc");
			item.scene_type =  json.optInt("scene_type");
			item.explain_default = json.optString("explain_default");
			item.bid = json.optString("bid");
			item.type =  json.optInt("type");
			item.title =  json.optString("title");
			item.typeid =  json.optString("typeid");
			item.val =  json.optString("val");
			item.picture = json.optString("picture");
			// The has check comes first, so get cannot fail on a missing key, and the instanceof
			// test ignores a pic_list of any other type. Any exception inside is caught, and the
			// item is still returned without pic_list.
			try {
				if(json.has("pic_list") && json.get("pic_list") instanceof JSONArray){
	        		JSONArray jsonArray = json.optJSONArray("pic_list");
	        		if(jsonArray!=null && jsonArray.length() > 0){
	        			
	    				item.pic_list = new ArrayList<String>();
	    				for (int i = 0; i < jsonArray.length(); i++) {
	    					// Entries are added without any filtering, so empty strings are kept.
	    					String imageViewItem = jsonArray.optString(i).toString();
	    					item.pic_list.add(imageViewItem);
	    				}
	        		}
	        	}
			} catch (Exception e) {
			}
			
			return item;
		}
		
	}
	
	public static RecordSceneBean paseJsonDataList(JSONObject jsonObject){
		try {
			if(jsonObject == null)return null;
			RecordSceneBean bean = new RecordSceneBean();
			bean.scene_num  =  jsonObject.optInt("scene_num");
			bean.show_anto_analyse_set  =  jsonObject.optInt("show_anto_analyse_set");
			
			if(jsonObject.has("list") && (jsonObject.get("list") instanceof JSONArray)){
				JSONArray jsonArray = jsonObject.optJSONArray("list");
				if(jsonArray!=null && jsonArray.length() > 0){
					bean.list = new ArrayList<RecordSceneBean.RecordSceneBeanListItem>();
					for (int i = 0; i < jsonArray.length(); i++) {
						// A non-object element yields null from paseJsonData, and that null is
						// added, so entries must be null-checked.
						bean.list.add(RecordSceneBeanListItem.paseJsonData(jsonArray.optJSONObject(i)));
					}
				}
			}
			return bean;
		} catch (Exception e) {
			return null;
		}
		
	}
}
