/*
 * Describes a search response with user, topic, tag, video and knowledge sections, each made of a
 * count and a list. All counts and topic flags are strings here, so checks read like
 * "1".equals(is_taobao) rather than int comparisons.
 */
package com.lanravo.MaMaHelp.base.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 搜索结果数据（搜用户 包含话题总数）
 * */
public class SearchResultInfo implements Serializable {
	public UserListInfo user;
	public TopicListInfo topic;
	public TagListInfo tag;
	public VideoListInfo video;
	public KnowledgeListInfo knowledge;

	/**
	 * This is an inner, non-static class, so its instances need an enclosing SearchResultInfo.
	 * UserInfo is the only static nested class here.
	 */
	public class VideoListInfo {
		public String count;// 视频的总数量

		public ArrayList<LabelKnowledgeVedioItem> list;

	}
	public class KnowledgeListInfo {
		public String count;// 知识的总数量

		public ArrayList<LabelKnowledgeArticleItem> list;

	}
	public class TopicListInfo {
		public String count;// 话题的总数量

		public ArrayList<TopicInfo> list;

	}

	public class TopicInfo {
		public String id;
		public String title;
		public String dateline;
		public String face200;
		public String bname;
		public String nickname;
		public String comments;
		public String picture;
		public String typeid;
		/**
		 * Flags such as choice, recom and is_ques_yz are strings, so a field that is never
		 * assigned stays null rather than 0.
		 */
		public String choice;
		public String bid;
		public String recom;
		public String uid;
		public String is_ques_yz;
		public String is_taobao;// 1表示taobao
		public String is_help;
		public String is_hehua;
	}

	public static class UserInfo {
		public String uid;
		public String city;
		public String nickname;
		public String face;
		public String bbtype;
		public String bbbirthday;
		public String beblacklist; // 1表示拉黑 0表示没有拉黑
		public String lv;
		public String lvicon;
		public String auth_icon;
		public String auth_type;
	}

	public class UserListInfo {
		public String count; // 总数
		public ArrayList<UserInfo> list;

	}

	public class TagInfo {
		public String id;
		public String name;

	}

	public class TagListInfo {
		public String count;
		public ArrayList<TagInfo> list;
	}

}
