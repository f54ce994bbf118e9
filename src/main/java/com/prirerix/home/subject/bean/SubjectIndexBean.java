/*
 * Parses the subject index response string into a page title, a choice section of SubjectBean
 * items and a series section of SeriesSubjectBean items, each section with its own title. Both
 * sections are optional: a section's list stays null when the section or its list array is missing
 * or empty, and its title stays null when the section itself is missing.
 */
package com.prirerix.home.subject.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectIndexBean implements Serializable{
	
	public String ret;
	/**
	 * These empty defaults last only until parserJSON reaches the matching key, since optString
	 * also turns a missing key into an empty string.
	 */
	public String msg = "";
	public String title = "";
	
	public String choice_title;
	public ArrayList<SubjectBean> choice;
	
	public String series_title;
	public ArrayList<SeriesSubjectBean> series;
	
	public void parserJSON(String data){
		
		if (TextUtils.isEmpty(data)) {
			return;
		}
		
		// A parse exception is caught and printed, leaving the bean partly filled; an empty or
		// null string returns before anything is read.
		try {
			JSONObject root = new JSONObject(data);
			ret = root.optString("ret");
			msg = root.optString("msg");
			
			JSONObject dataObject = root.optJSONObject("data");
			
			if(dataObject == null){
				return;
			}
			
			title = dataObject.optString("title");
			
			JSONObject tempJsonObject = dataObject.optJSONObject("choice");
			if(tempJsonObject != null){
				choice_title = tempJsonObject.optString("title");
				
				JSONArray tempJsonArray = tempJsonObject.optJSONArray("list");
				
				if(tempJsonArray != null && tempJsonArray.length()>0){
					choice = new ArrayList<SubjectBean>();
					
					int size = tempJsonArray.length();
					for(int i = 0; i<size ; i++){
						JSONObject itemObject = tempJsonArray.optJSONObject(i);
						if(itemObject != null){
							SubjectBean subjectBean = new SubjectBean();
							subjectBean.parserJson(itemObject);
							choice.add(subjectBean);
						}
					}
					
				}
				
			}
			
			tempJsonObject = dataObject.optJSONObject("series");
			if(tempJsonObject != null){
				series_title = tempJsonObject.optString("title");
				
				JSONArray tempJsonArray = tempJsonObject.optJSONArray("list");
				
				if(tempJsonArray != null && tempJsonArray.length()>0){
					series = new ArrayList<SeriesSubjectBean>();
					
					int size = tempJsonArray.length();
					
					for(int i = 0; i<size ; i++){
						JSONObject itemObject = tempJsonArray.optJSONObject(i);
						if(itemObject != null){
							SeriesSubjectBean seriesBean = new SeriesSubjectBean();
							seriesBean.parserJson(itemObject);
							series.add(seriesBean);
						}
					}
					
				}
				
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
