/*
 * Parses one module of a subject detail page, including its author and a nested list of
 * sub-modules; each sub-module goes through this same method, so nesting goes as deep as the JSON
 * does.
 */
package com.prirerix.home.subject.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectDetailModuleBean implements Serializable{
	
	public String jump_target;
	public String jump_type;
	public String summary;
	public String title;
	public String image;
	
	/**
	 * Stays "0" when parsing finds no views key, because parserJson passes "0" as the default.
	 */
	public String views = "0";// 阅读数
	
	public int image_width;
	public int image_height;
	
	/**
	 * 主题类型，默认 -1
	 */
	public int style_type = -1;
	
	public int is_ad;
	
	public SubjectUserBean user;

	/**
	 * 子模块列表
	 */
	public ArrayList<SubjectDetailModuleBean> list;
	
	public void parserJson(JSONObject jsonObject){
		
		if(jsonObject == null){
			return;
		}
		
		jump_target = jsonObject.optString("jump_target");
		jump_type = jsonObject.optString("jump_type");
		summary = jsonObject.optString("summary");
		title = jsonObject.optString("title");
		image = jsonObject.optString("image");
		views = jsonObject.optString("views","0");
		image_width = jsonObject.optInt("image_width", 0);
		image_height = jsonObject.optInt("image_height", 0);
		// A missing or non-numeric style_type keeps -1, while missing image sizes and a missing
		// is_ad become 0.
		style_type = jsonObject.optInt("style_type",-1);
		
		is_ad = jsonObject.optInt("is_ad");
		
		JSONObject userObject = jsonObject.optJSONObject("user_info");
		if(userObject != null){
			user = new SubjectUserBean();
			user.parserJson(userObject);
		}
		
		JSONArray listArray = jsonObject.optJSONArray("list");
		// list stays null for a leaf module or an empty array, so callers must check it before
		// iterating.
		if(listArray != null && listArray.length() >0){
			list = new ArrayList<SubjectDetailModuleBean>();
			
			int size = listArray.length();
			for(int i = 0 ; i < size ; i++){
				JSONObject tempJsonObject = listArray.optJSONObject(i);
				
				if(tempJsonObject != null){
					SubjectDetailModuleBean subjectDetailModuleBeanSUB = new SubjectDetailModuleBean();
					subjectDetailModuleBeanSUB.parserJson(tempJsonObject);
					list.add(subjectDetailModuleBeanSUB);
				}
				
			}
			
		}
		
	}

}
