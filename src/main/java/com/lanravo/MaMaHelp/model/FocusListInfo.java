/*
 * Followed-users list model: a string count plus FocusInfo entries, close to FansListInfo but with
 * doyen_desc and section fields.
 */
package com.lanravo.MaMaHelp.model;

import java.util.ArrayList;

public class FocusListInfo {
	public String follow_count;
	public ArrayList<FocusInfo> follow_list;

	public class FocusInfo {
		public String uid;
		public String nickname;
		public String lv;
		public String lvicon;
		public String face;
		public String face200;
		public String bbtype;
		public String city;
		public String bbbirthday;
		public String auth_type;
		public String auth_icon;
		public String doyen_desc;
		public String section;
			/**
			 * Starts as "0" rather than null, unlike every other field here.
			 */
			public String is_follow="0";
	}
}
