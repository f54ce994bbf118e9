/*
 * Wraps one reply page: three header flags plus the UserReplyInfo records parsed from its
 * comment_data array.
 */
package com.lanravo.reply;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class UserReplyListItem implements Serializable {

	private static final long serialVersionUID = -4413859531017724681L;

	public String is_hide_fav;
	public String is_hide_comment;
	public int to_uid_check;
	public List<UserReplyInfo> comment_data;

	public static UserReplyListItem parseJsonData(JSONObject jsonObj) {
		if (jsonObj == null) {
			return null;
		} else {
			UserReplyListItem folder = new UserReplyListItem();
			folder.is_hide_fav = jsonObj.optString("is_hide_fav");
			folder.is_hide_comment = jsonObj.optString("is_hide_comment");
			folder.to_uid_check = jsonObj.optInt("to_uid_check");
			// A missing comment_data key gives a null array, which paseJsonArray turns into an
			// empty list, so comment_data is never null after parsing.
			folder.comment_data = UserReplyInfo.paseJsonArray(jsonObj.optJSONArray("comment_data"));
			return folder;
		}
	}
}
