/*
 * Parses a category response string into a container holding a count, an activity message and URL,
 * a raw teambuy object and the list of category items. Empty input gives null; any other input
 * gives a container. A parse failure is printed, and the container keeps only the fields set
 * before the failing step.
 */
package com.lanravo.MaMaHelp.model;

import com.lanravo.utils.ToolString;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelfareCategoryItemContainer implements Serializable{

	private static final long serialVersionUID = 6408457585596048655L;
	public int count;
	/**
	 * Start as empty strings, so they stay non-null when there is no data object or parsing stops
	 * early.
	 */
	public String huoDong_Msg = "";
	public String huoDong_url = "";
	
	public ArrayList<WelfareCategoryItem> list  = new ArrayList<WelfareCategoryItem>();
	public JSONObject teambuy;
	
	/**
	 * 解析所有的接送一级页面的分类
	 * @param jsonStr
	 * @return
	 */
	public static WelfareCategoryItemContainer parseCategoryResult(String jsonStr){
		if (ToolString.isEmpty(jsonStr)) {
			return null;
		}
		
		WelfareCategoryItemContainer container = new WelfareCategoryItemContainer();
		try {
			
			JSONObject jsonObject = new JSONObject(jsonStr);
			
			// Without a data object the container comes back with count 0, empty strings and an
			// empty list.
			if (jsonObject.optJSONObject("data") != null) {
				JSONObject dataObject = jsonObject.optJSONObject("data");
				container.count = dataObject.optInt("count");
				
				JSONObject huodong = dataObject.optJSONObject("huodong");
				// A missing huodong object makes this line throw; the catch below then returns the
				// container with only count set.
				container.huoDong_Msg = huodong.optString("more_msg");
				container.huoDong_url = huodong.optString("url");
				
				JSONArray jsonArray = dataObject.optJSONArray("list");
				container.teambuy = dataObject.optJSONObject("teambuy");
				for (int i = 0; i < jsonArray.length(); i++) {
					// getJSONObject throws on a non-object element, which ends the loop and keeps
					// the items added so far.
					WelfareCategoryItem item = WelfareCategoryItem.parseData(jsonArray.getJSONObject(i));
					if (item != null) {
						container.list.add(item);
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return container;
	}
	
}
