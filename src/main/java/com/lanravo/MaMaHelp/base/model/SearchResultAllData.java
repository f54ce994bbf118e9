/*
 * Holds the aggregated search response, with one section per result kind: tags, ad, groups,
 * topics, users, videos and knowledge. Most sections pair a count with a list. There is no parsing
 * code here; the fields are plain holders. TopicInfo.getTipIcon turns its int flags into the
 * booleans that BaseTools.getTopicTags takes.
 */
package com.lanravo.MaMaHelp.base.model;

import com.google.gson.JsonObject;
import com.lanravo.base.BaseTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果数据（搜用户 包含话题总数）
 * 
 * */
public class SearchResultAllData implements Serializable {
	public TagListInfo tag;
    public AdInfo ad_info;

	public BangListInfo bang;
	public TopicListInfo topic;
	public UserListInfo user;
	public VideoListInfo video;
	public KnowledgeListInfo knowledge;
	public GroupListInfo group;

	/**
	 * Every nested class except UserInfo is an inner, non-static class, so creating one directly
	 * needs an enclosing SearchResultAllData instance.
	 */
	public class GroupListInfo {
		public int count;
		public ArrayList<GroupInfo> list;
	}

	public class GroupInfo {
		public String gid;
		public String title;
		public String icon;
		public String introduction;
		public String lon;
		public String lat;
		public String isJoin;
		public String level;
		public String members;
		public String uid;
	}

	public class VideoListInfo {
		public int count;// 视频的总数量
        public ArrayList<LabelKnowledgeVedioItem> list;
	}

	public class KnowledgeListInfo {
		public int count;// 知识的总数量
        public ArrayList<LabelKnowledgeArticleItem> list;
	}

	public class BangListInfo {
		public int count;
		public ArrayList<BangInfo> list;
	}

	public class BangInfo {
		public String bid;
		public String title;
		public String desc;
		public int isjoin; // 0未入帮 1入帮
		public String members; // 成员数
		public String btopics; // 帖子数
		public String bpic;

	}

	public class TopicListInfo {
		public int count;// 话题的总数量
		public ArrayList<TopicInfo> list;
		public int is_last_page;
		/**
		 * Kept as Gson JsonObject trees, so entrance items are read key by key rather than mapped
		 * to a class.
		 */
		public List<JsonObject> entrance;
		public String exposureurl;
	}

	public class TopicInfo {
		public String id;
		public String title;
		/**
		 * A long number, unlike the string dateline in SearchResultInfo.TopicInfo; dateline_desc
		 * holds a separate text form.
		 */
		public long dateline;
		public String face200;
		public String bname;
		public String nickname;
		public String comments;
		public String picture;
		public String typeid;
		public String content;
		public String bid;
		public int recom;
		public String uid;

		public int choice;
		// 1表示问专家
		public int is_ques_yz;
		public int is_taobao;// 1表示taobao
		public int is_help; // 1表示帮帮
		public int is_hehua; // 1表示吐槽
		public int is_active; // 1表示活动
		public int is_ad;
		public String brushurl;
        public int is_ques_solve; // 1表示已解决
		public int is_city_activity;
		public int vote_show; // 1表示显示话题投票标识
        public int is_gongyi_activity; // 1表示是公益活动


		public String hit_title; // 标题
		public String hit_content;
		public String dateline_desc;

		/**
		 * A flag counts as set only when it equals exactly 1. For example, choice=1 and
		 * is_ques_solve=2 pass true and false. The arguments follow getTopicTags' parameter order,
		 * not field order, so a new flag must go into its matching position.
		 */
		public List<Integer> getTipIcon() {
			return BaseTools.getTopicTags(1 == choice, 1 == recom, 1 == is_ques_yz,
					1 == is_city_activity, 1 == is_taobao, 1 == vote_show, 1 == is_ques_solve, 1 == is_help,
                    1 == is_hehua, 1 == is_active, 1 == is_gongyi_activity);
		}
	}

	public static class UserInfo {
		public String uid;
		public String city;
		public String nickname;
		public String face;
		public String bbtype;
		public String bbbirthday;
		public String birth_desc;
		public int is_bbaby;
		public String beblacklist; // 1表示拉黑 0表示没有拉黑
		public String lv;
		public String lvicon;
		public String auth_icon;
		public String auth_type;

	}

	public class UserListInfo {
		public int count; // 总数
		public ArrayList<UserInfo> list;
		public int is_last_page;
	}

	public class TagInfo {
		public String id;
		public String name;

	}

	public class TagListInfo {
		public int count;
		public ArrayList<TagInfo> list;
	}

	public class AdInfo {
        public int is_show;
		// 在聚合页面的广告
		public int ad_id;
		
	}
}
