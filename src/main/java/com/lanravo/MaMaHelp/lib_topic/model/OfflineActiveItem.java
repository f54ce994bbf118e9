/*
 * Turns the "list" array of a JSON response into OfflineActiveItem records. The class is
 * Serializable, so items can be written with Java serialization.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineActiveItem implements Serializable {
	public String aid;
	public String title;
	public String picture;
	public String start_time;
	public String end_time;
	public String tid;
	public String bid;
	public String status_desc;
	public int status;
	/**
	 * Never returns null: null input or a missing array gives an empty list. Elements that are not
	 * JSON objects are skipped, so the list can be shorter than the array. For example, an array
	 * of three entries with one string gives two items.
	 */
	public static List<OfflineActiveItem> parseJsonData(JSONObject json){
		List<OfflineActiveItem> list  = new ArrayList<OfflineActiveItem>();
		if(json != null){
			JSONArray array = json.optJSONArray("list");
			if(array != null){
				for(int i=0; array!=null && i<array.length();i++){
					JSONObject object = array.optJSONObject(i);
					if(object!=null){
						OfflineActiveItem active = new OfflineActiveItem();
						active.aid = object.optString("aid");
						active.title = object.optString("title");
						active.picture = object.optString("picture");
						active.start_time = object.optString("start_time");
						active.end_time = object.optString("end_time");
						active.tid = object.optString("tid");
						active.bid = object.optString("bid");
						active.status_desc = object.optString("status_desc");
						active.status = object.optInt("status");
						list.add(active);
					}
				}
			}
		}
		return list;
	}
}
