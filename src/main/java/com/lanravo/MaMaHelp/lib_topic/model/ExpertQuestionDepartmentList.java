/*
 * Parses the department-list response. expert_info goes to SelectTopicTypeExpert.parseJsonData.
 * quick_response is read as a string and handed to GsonDealWith.parseExactModel as a
 * QuickResponse. Each tags_data element becomes an ExpertQuestionDepartment.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import com.lanravo.MaMaHelp.base.model.SelectTopicTypeExpert;
import com.lanravo.base.domain.GsonDealWith;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专家提问科室列表
 *
 */
public class ExpertQuestionDepartmentList {

	public SelectTopicTypeExpert expert_info;
	public QuickResponse quick_response;
	public List<ExpertQuestionDepartment> tags_data=new ArrayList<ExpertQuestionDepartment>();			//科室列表

	/**
	 * Returns null for null input. tags_data is reset to a new list, so an absent array leaves it
	 * empty, and a non-object element adds a null entry.
	 */
	public static ExpertQuestionDepartmentList parseJsonData(JSONObject json){
		if (json==null) {
			return null;
		}
		ExpertQuestionDepartmentList department=new ExpertQuestionDepartmentList();
		department.expert_info=SelectTopicTypeExpert.parseJsonData(json.optJSONObject("expert_info"));
		department.quick_response = GsonDealWith.parseExactModel(json.optString("quick_response"), QuickResponse.class);
		department.tags_data=new ArrayList<>();
		JSONArray jsonArray=json.optJSONArray("tags_data");
		if (jsonArray!=null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				ExpertQuestionDepartment tag=ExpertQuestionDepartment.parseJsonData(jsonArray.optJSONObject(i));
				department.tags_data.add(tag);
			}
		}
		return department;
	}

	public static class QuickResponse{
		public String link;
		public String image;
		public String title;
	}

}
