/*
 * Serializable page of comment records plus display flags, built from one JSON object by
 * parseJsonData, which hands the comment array to UserReplyInfo.paseJsonArray.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class UserReplyListItem implements Serializable {
	private static final long serialVersionUID = -4413859531017724681L;
	public String is_hide_fav;
	public String is_hide_comment;
	public int to_uid_check;
	public List<UserReplyInfo> comment_data;
	/**
	 * 解析Json数据
	 */
	public static UserReplyListItem parseJsonData(JSONObject jsonObject){
		UserReplyListItem info = null;
		// A null object gives null; otherwise missing flags become empty strings, or 0 for
		// to_uid_check.
		if(jsonObject == null){
			return info;
		}
		info = new UserReplyListItem();
		info.is_hide_fav = jsonObject.optString("is_hide_fav");
		info.is_hide_comment = jsonObject.optString("is_hide_comment");
		info.to_uid_check = jsonObject.optInt("to_uid_check");
		// Even when comment_data is absent, this yields an empty list, never null.
		info.comment_data = UserReplyInfo.paseJsonArray(jsonObject.optJSONArray("comment_data"));
		return info;
	}
}
