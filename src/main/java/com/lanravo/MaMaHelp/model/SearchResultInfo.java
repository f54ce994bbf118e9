/*
 * Groups a search response into five sections: users, topics, tags, knowledge articles and videos.
 * Each section pairs a count string with a list of its own item type, and the outer object only
 * references the sections. UserInfo is declared static; every other nested type is an inner class,
 * so creating one needs an enclosing SearchResultInfo instance.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResultInfo implements Serializable{

	public UserListInfo user;
	public TopicListInfo topic;
	public TagListInfo tag;
	public KnowledgeListInfo knowledge;
	public VideoListInfo video;
	
	public class UserListInfo {

		/**
		 * count is a separate string field; nothing in this class ties it to the size of list.
		 */
		public String count;
		public ArrayList<UserInfo> list;

	}
	
	/**
	 * Static, unlike its siblings, so it can be created and used without a SearchResultInfo
	 * instance.
	 */
	public static class UserInfo {
		
		public String uid; 
		public String nickname; 
		public String face; 
		public String bbtype; 
		public String city; 
		public String bbbirthday; 
		public String lv; 
		public String lvicon; 
		public String auth_type; //auth_type如果等于20，说明是博主
		public String auth_icon; 
		public String beblacklist; 

	}
	
	public class TopicListInfo {

		public String count;
		public ArrayList<TopicInfo> list;

	}
	

public class TopicInfo {

	public String id;
	public String title;
	public String uid;
	public String nickname;
	public String face200;
	public String bid;
	public String typeid;
	public String picture;
	public String dateline;
	public String recom;
	public String choice;
	public String is_ques_yz;
	public String is_hehua;
	public String is_help;
	public String is_taobao;
	public String bname;
	public String comments;

}
	
public class TagListInfo {

	public String count;
	public ArrayList<TagInfo> list;

}

public class TagInfo {

	public String id;
	public String name;

}



public class KnowledgeListInfo {

	public String count;
	public ArrayList<LabelKnowledgeArticleItem > list;

}

public class VideoListInfo {

	public String count;
	public ArrayList<LabelKnowledgeVedioItem > list;

}


}
