/*
 * Parses one expert-classroom module: its module name, and its nested data object into ExpertData.
 * Both parsers return null for a null input, so a missing data key leaves data null. Fields come
 * through optString and optInt, so absent keys give defaults rather than errors.
 */
package com.prirerix.home.main.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 孕周
 */
public class FetusWeekExpertClassrommBean {

	public String module_name;

	public ExpertData data;

	public static FetusWeekExpertClassrommBean paseJsonBean(JSONObject joFetus) {
		if(joFetus == null) {
			return null;
		}
		FetusWeekExpertClassrommBean data = new FetusWeekExpertClassrommBean();
		data.module_name = joFetus.optString("module_name");
		data.data = ExpertData.paseJsonBean(joFetus.optJSONObject("data"));
		return data;
	}

	/**
	 * Flat view of the course card; the lesson id is kept both as the raw string and as a parsed
	 * int.
	 */
	public static class ExpertData {
		/**
		 * name：专家课堂标题
		 * image：图片地址
		 * join_user_counts：加入学习人数及文案
		 * join_user_list：加入学习的用户头像列表[list]，头像地址 {face:头像地址}
		 */
		public String id, name, image, url, guidance, join_user_counts;
		public String preview_btn_text;
		public String preview_btn_url;

		public String lmb_episode_id;
		public String lmb_course_id;
		public String res_type;
		public int data_status;
		public List<String> join_user_list;

		public String course_vip_status;
		public String learn_course_id;
		public int learn_episode_id;

		public static ExpertData paseJsonBean(JSONObject joData) {
			ExpertData ed = null;
			if(joData == null) {
				return ed;
			}
			ed = new ExpertData();
			ed.id = joData.optString("id");
			ed.name = joData.optString("name");
			ed.image = joData.optString("image");
			ed.url = joData.optString("url");
			ed.guidance = joData.optString("guidance");
			ed.join_user_counts = joData.optString("join_user_counts");
			ed.preview_btn_text = joData.optString("preview_btn_text");
			ed.preview_btn_url = joData.optString("preview_btn_url");
			// 非数字的课次id记为 -1
			try {
				// Example: "12" gives 12, while "abc" makes parseInt throw and the catch stores
				// -1.
				ed.learn_episode_id = Integer.parseInt(joData.optString("lmb_episode_id"));
			} catch (Exception e) {
				ed.learn_episode_id = -1;
			}
			// learn_course_id and lmb_course_id are both copied from the same key.
			ed.learn_course_id = joData.optString("lmb_course_id");

			ed.lmb_episode_id = joData.optString("lmb_episode_id");
			ed.lmb_course_id = joData.optString("lmb_course_id");
			ed.res_type = joData.optString("res_type");
			// A missing or non-numeric data_status reads as 0.
			ed.data_status = joData.optInt("data_status");
			ed.course_vip_status= joData.optString("course_vip_status");

			// 加入学习用户头像地址列表[list]，头像地址 {face:头像地址}
			if(joData.has("join_user_list")) {
				JSONArray jsUserArray = joData.optJSONArray("join_user_list");
				// join_user_list stays null when the key is absent or the array is empty; three
				// entries give three face URLs in array order.
				if(jsUserArray.length() > 0) {
					ed.join_user_list = new ArrayList<String>();
					int length = jsUserArray.length();
					JSONObject joItme;
					for (int i = 0; i < length; i++) {
						joItme = jsUserArray.optJSONObject(i);
						ed.join_user_list.add(joItme.optString("face"));
					}
				}
			}

			return ed;
		}
	}
}
