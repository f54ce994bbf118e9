/*
 * Holds a group page's data as nested public-field holders with no logic. It covers a banner list,
 * a task block, group info, the current user's info and one more user info block. The task block
 * is made of task info, a ranking with its top users and a check-in button state. Nothing here
 * parses or checks values, so an absent section stays null and readers must null-check each level
 * before reading inner fields.
 */
package com.lanravo.lib_message.domain;

import com.lanravo.base.domain.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 群信息bean
 */
public class GroupBean {

	public ArrayList<Banner> ad_banner;
	public GroupTaskBean group_task;

	public static class GroupTaskBean {

		public TaskInfoBean task_info;
		public RankingBean ranking;
		public CheckinBtnBean checkin_btn;

		public static class TaskInfoBean {
			public String id;     //任务ID
			public String name;   //任务名称
			public String icon;   //任务图片
			public String begin_time; //活动开始时间
			public String end_time;   //活动结束时间
			public String progress_text; //任务进度(参与XX学习词语 /合计进步XX个位置)
		}

		public static class RankingBean {
			public String rank;   //我的排名
			public String title;  //标题
			public List<TopUsersBean> top_users;  //排行榜
			public String progress_text;  //任务进度文案(子标题)
			public static class TopUsersBean {
				public int uid;
				public String nick_name;  //昵称
				public String face;       //头像
			}
		}

		public static class CheckinBtnBean {
			public int task_status;    //按钮状态
			public int checkin_status;  //签到状态
			public String title;       //按钮文案
			public String sub_title;   //按钮子文案
			public int interval;       //签到间隔
			public String small_btn_text;  //查看等级 文案
		}

	}

	public GroupInfoBean group_info;

	/**
	 * Every field here is a String, including counts, coordinates such as lon and lat, and the 0/1
	 * flags, so readers must convert them themselves.
	 */
	public static class GroupInfoBean {
		public String gid;
		public String bid;
		public String title;
		public String introduction;
		public String icon;
		public String visible;
		public String level;
		public String theme_type;
		public String theme_icon;
		public String picture;
		public String members;
		public String place;
		public String lon;
		public String lat;
		public String is_filter;      //是否敏感词过滤（0:不过滤，1:过滤）
		public String uid;
		public String is_verify;     //用户入组验证（0:不需要验证，1:需要验证）
		public String tagid;
		public String dateline;
		public String isofficial;
		public String welcome_words;
	}

	public MyInfoBean my_info;

	public static class MyInfoBean {
		public String face;
		public String nickname;
		/**
		 * uid is an int here and in InfoBean and TopUsersBean, but a String in GroupInfoBean, so
		 * comparing uids across these blocks needs a conversion.
		 */
		public int uid;

	}

	public InfoBean info;

	public static class InfoBean {
		public String auth_type;
		public String signature;
		public String relation_desc;
		public String nickname;
		public String face;
		public String auth_icon;
		public int status;
		public int uid;

	}
}
