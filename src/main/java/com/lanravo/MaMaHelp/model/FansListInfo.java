/*
 * Follower list model: the count arrives as a string, and each FansInfo carries uid, nickname,
 * level, face and face200, baby, auth, identity and follow fields, all strings. is_follow and
 * is_new are strings, so callers compare text rather than numbers.
 */
package com.lanravo.MaMaHelp.model;

import java.util.ArrayList;

public class FansListInfo {
	public String fans_count;
	public ArrayList<FansInfo> fans_list;
	
	public class FansInfo {
		public String uid;
		public String nickname;
		public String lv;
		public String lvicon;
		public String is_follow;
		public String is_new;
		public String face;
		public String face200;
		public String bbtype;
		public String city;
		public String bbbirthday;
		public String auth_type;
		public String auth_icon;
		public String user_identity_type;
		public String identity_icon;
		public String user_bbtype_describe;
		public String follow_time;
	}
}
