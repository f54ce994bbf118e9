/*
 * Parses a response's "data" object into a follow flag and a recommended-user list.
 */
package com.lanravo.MaMaHelp.model;

import com.lanravo.MaMaHelp.base.model.FocusListInfo;
import com.lanravo.utils.ToolString;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionRecommendList {

	public int is_follow;
	public List<FocusListInfo.FocusInfo> recommend_user; // 推荐关注列表
	
	/**
	 * Returns null for empty input, unlike AchievementInfo.parseData. is_follow becomes 0 when
	 * absent. The list comes from FocusInfo.paresList, which is given null when the array is
	 * missing.
	 */
	public static AttentionRecommendList parseData(String json) throws JSONException{
		if(ToolString.isEmpty(json)) return null;
		JSONObject jsonData = new JSONObject(json).optJSONObject("data");
		AttentionRecommendList result = new AttentionRecommendList();
		result.is_follow = jsonData.optInt("is_follow");
		result.recommend_user = FocusListInfo.FocusInfo.paresList(jsonData.optJSONArray("recommend_user"));
		return result;
	}
	
}
