/*
 * Builds the home page model from one JSON object. Scalar fields are read via optString and
 * optInt, and each section is handed to its own class's parser. config_data and config_bottom_data
 * share the GestateAdGrid parser and differ only in the key they read.
 */
package com.lanravo.MaMaHelp.model;

import java.util.List;

import org.json.JSONObject;

public class GestateHomePage {
	
	public String bbtype;
	public String bbbirthday;
	public String top_is_show;
	public GestateStatus top_data;
	public List<GestateAdGrid> config_data;	//七个入口
	public List<GestateAdList> tui_data;//四个广告位帖子
	public List<GestateExpertQuestion> expert_answer;//专家解答
	public List<GestateVideo> video_data; //专家课堂
	public List<GestateExpert> expert_list_data;
	public List<GestateTopic> topic_data;
	public List<GestateAdGrid> config_bottom_data;//底部七个入口
	public String start;
	public String location_time;
	
	//判断是否显示切换宝宝按钮 0:不显示 1:显示
	public int is_show_switch_btn;
	//宝宝个数
	public int baby_count;
	
	/**
	 * Null input gives null, and baby_count and is_show_switch_btn become 0 when absent. If the
	 * array key for config_data, config_bottom_data, tui_data, expert_answer or expert_list_data
	 * is missing, that field stays null rather than empty, so readers must check before iterating.
	 */
	public static GestateHomePage parseJsonData(JSONObject jsonData){
		if(jsonData == null){
			return null;
		}
		GestateHomePage result = new GestateHomePage();
		result.bbtype = jsonData.optString("bbtype");
		result.bbbirthday = jsonData.optString("bbbirthday");
		result.location_time = jsonData.optString("location_time");
		result.start = jsonData.optString("start");
		result.top_is_show = jsonData.optString("top_is_show");
		result.baby_count = jsonData.optInt("baby_count");
		result.is_show_switch_btn = jsonData.optInt("is_show_switch_btn");
		result.top_data = GestateStatus.parseJsonData(jsonData.optJSONObject("top_data"));
		result.config_data = GestateAdGrid.paseJsonArr(jsonData.optJSONArray("config_data"));
		result.tui_data = GestateAdList.paseJsonArr(jsonData.optJSONArray("tui_data"));
		result.expert_answer = GestateExpertQuestion.paseJsonArr(jsonData.optJSONArray("expert_answer"));
		result.video_data = GestateVideo.paseJsonArr(jsonData.optJSONArray("video_data"));
		result.expert_list_data = GestateExpert.paseJsonArr(jsonData.optJSONArray("expert_list_data"));
		result.topic_data = GestateTopic.paseJsonArr(jsonData.optJSONArray("topic_data"));
		result.config_bottom_data = GestateAdGrid.paseJsonArr(jsonData.optJSONArray("config_bottom_data"));
		return result;
	}
}
