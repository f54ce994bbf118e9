/*
 * Maps one series JSON object onto a title, a series id and a list of SubjectBean items, each
 * parsed by SubjectBean.parserJson; SubjectIndexBean builds these for its series list and
 * SubjectDetailBean for its attention block.
 */
package com.prirerix.home.subject.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeriesSubjectBean implements Serializable{

	public String title;
	public String series_id;
	public ArrayList<SubjectBean> spec_list;
	
	public void parserJson(JSONObject jsonObject){
		
		if(jsonObject == null){
			return;
		}
		
		title = jsonObject.optString("title");
		series_id = jsonObject.optString("series_id");

		// spec_list 和 special_list 情况容错
		JSONArray tempJsonArray = jsonObject.optJSONArray("spec_list");
		// The item array is read from spec_list first and from special_list only when spec_list is
		// absent or not an array.
		if (tempJsonArray == null) {
			tempJsonArray = jsonObject.optJSONArray("special_list");
		}
		if (tempJsonArray == null) {
			tempJsonArray = jsonObject.optJSONArray("special_list");
		}

		// spec_list stays null, not empty, when neither key gives a non-empty array; elements that
		// are not objects are skipped, so an array of one string and two objects gives a two-item
		// list.
		if(tempJsonArray != null && tempJsonArray.length() >0){
			
			spec_list = new ArrayList<SubjectBean>();
			
			int size = tempJsonArray.length();
			for(int i = 0 ; i<size ; i++){
				JSONObject tempJsonObject = tempJsonArray.optJSONObject(i);
				if(tempJsonObject != null){
					SubjectBean subjectBean = new SubjectBean();
					subjectBean.parserJson(tempJsonObject);
					spec_list.add(subjectBean);
				}
			}
			
		}
		
		
	}
	
}
