package com.lanravo.lib_message.domain;

import java.util.List;

/**
 * Describe: 群任务排行榜
 */
public class GroupTaskRankingBean {

	public MeBean me;
	public RankingBean ranking;

	/**
	 * Same fields as GroupBean.GroupTaskBean.CheckinBtnBean even though the class name differs;
	 * keep the two in step.
	 */
	public CheckinBthBean checkin_btn;

	public static class CheckinBthBean {
		public int task_status;    //按钮状态
		public int checkin_status;  //签到状态
		public String title;       //按钮文案
		public String sub_title;   //按钮子文案
		public int interval;       //签到间隔
		public String small_btn_text;  //查看等级 文案
	}

	/**
	 * Here top_users is a top-level field, unlike GroupBean, where it sits inside RankingBean.
	 */
	public List<TopUsersBean> top_users;

	public static class MeBean {
		/**
		 * id : 1
		 * ranking_id : 1
		 * uid : 3
		 * nick_name : 123
		 * weight : 1
		 * create_time : 1970-01-01 08:00:00
		 * description : 说实话
		 * face : svddf
		 * position
		 */

		public String id;                      //ID
		public String ranking_id;              //排行榜ID
		public String uid;                     //用户ID
		public String nick_name;               //用户昵称
		/**
		 * position and weight are strings, so parse them before comparing: as text, "10" sorts
		 * before "9".
		 */
		public String position;                //排名
		public String weight;                //排名权重
		public String create_time;                //创建时间
		public String description;              //排名描述
		public String face;                    //用户头像
	}

	public static class TopUsersBean {
		/**
		 * id : 1
		 * ranking_id : 1
		 * uid : 3
		 * nick_name : 123
		 * weight : 1
		 * create_time : 1970-01-01 08:00:00
		 * description : 说实话
		 * face : svddf
		 */

		public String id;
		public String ranking_id;
		public String uid;
		public String nick_name;
		public String weight;
		public String create_time;
		public String description;
		public String face;
		public String position;
	}

	public static class RankingBean {
		/**
		 * id : 1
		 * task_id : 1
		 * gid : 1
		 * title : 爆棚冷落啊死灰复燃但是
		 * subtitle : 倒三角松岛枫
		 * top_user_counts : 50
		 * create_time : 1970-01-01 08:00:00
		 * rule_remarks : ["莫名其妙","飞二十二次"]
		 * award_pic : ddddddaaaa
		 * params
		 */

		public String id;                     //排行榜ID
		public String task_id;                //该排行榜所属任务ID
		public String gid;                 //排行榜所属群ID
		public String title;              //排行榜标题
		public String subtitle;            //排行榜副标题
		/**
		 * This count is a string, so parse it before using it as a limit.
		 */
		public String top_user_counts;     //排行榜显示用户数
		public String create_time;         //排行榜创建时间
		public List<String> rule_remarks;    //排行榜规则备注
		public String award_pic;           //奖品配图
		public String params;              //积分规则
	}
}
