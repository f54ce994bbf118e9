/*
 * Turns a JSON response string into a page of favorites. It reads ret and msg from the top level,
 * then a last-page flag, a list of tab entries and a list of favorite entries from the nested data
 * object. Each array element goes to its own item class's parseJson, which owns the per-field
 * mapping. Fields keep their old values when the input is empty.
 */
package com.prirerix.home.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PregFavorateListBean implements Serializable {
	public int    ret;
	public String msg;  
	public int is_last_page;
	public int    count;    
	public ArrayList<PregFavorateTabItem> child_type; 
	public ArrayList<PregFavorateItem>    list;
	
	/**
	 * A list stays null, not empty, when its array is absent or has no elements, so callers must
	 * check for null.
	 */
	public void parseJson(String jsonStr){  
    	if(TextUtils.isEmpty(jsonStr)){return; }     
    	try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			ret = jsonObject.optInt("ret");
			msg  = jsonObject.optString("msg");
			JSONObject dataObj = jsonObject.optJSONObject("data");
			if(dataObj!=null){
				is_last_page  = dataObj.optInt("is_last_page");
				JSONArray child_typeArr = dataObj.optJSONArray("child_type");
  				if (child_typeArr != null && child_typeArr.length() > 0) {
  					child_type = new ArrayList<PregFavorateTabItem>();
  					int len = child_typeArr.length();
					for (int j = 0; j < len; j++) { 
						JSONObject curData = child_typeArr.optJSONObject(j);
						// Elements that are not JSON objects are skipped, so the list can be
						// shorter than the array.
						if(curData!=null){
							PregFavorateTabItem curBean = new PregFavorateTabItem();
							curBean.parseJson(curData);     
							child_type.add(curBean);
						}
					}
				}   
  				JSONArray listArr = dataObj.optJSONArray("list");
   				if (listArr != null && listArr.length() > 0) {
  					list = new ArrayList<PregFavorateItem>();
  					int len = listArr.length();
					for (int j = 0; j < len; j++) { 
						JSONObject curData = listArr.optJSONObject(j);
						if(curData!=null){
							PregFavorateItem curBean = new PregFavorateItem();
							curBean.parseJson(curData);      
							list.add(curBean);
						}
					}
				} 
			} 
 		} catch (JSONException e) { 
 	      e.printStackTrace();
 		}
    	 
	}
	
}
