/*
 * Section model with a show flag, type and title, then DarenInfo people, each carrying their own
 * TopicInfo topic list.
 */
package com.lanravo.MaMaHelp.model;

import java.util.ArrayList;

public class Daren {

	public int is_show;
	public String type;
	public String title;
	public ArrayList<DarenInfo> list;

	public class DarenInfo {
		public String face;
		public int uid;
		public String identity;
		public String title;
		public ArrayList<TopicInfo> topic_list;
		public String nickname;
		public String is_follow;
	}

	public class TopicInfo {
		public String title;
		public int id;
		public int recom;
	}

}
