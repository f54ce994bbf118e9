/*
 * Models the praise notice list: a total count as a string and a list of items. Each item carries
 * its sender as a typed user object and its act_data as a typed object, so Gson can bind
 * everything directly with no later parsing step.
 */
package com.lanravo.MaMaHelp.model;

import java.util.ArrayList;

public class NoticeNewPraiseInfo {

	public String praise_count;

	public ArrayList<NoticeNewPraiseItem> praise_list;

	/**
	 * 赞
	 */
	public class NoticeNewPraiseItem {
		public String notify_id;
		public String act_type; // 101
		public NoticeNewPraiseUser user;
		public String touid;
		public String act_text;
		/**
		 * Typed field, so this list needs no act_type-based conversion like the Object act_data in
		 * NoticeNewInfo.
		 */
		public NoticeNewPraiseActData act_data;
		public String date_time;
		public String dateline;
		public String is_new; // 1新
	}

	public class NoticeNewPraiseUser {
		public String face;
		public String nickname;
		public String uid;
		public String lv; // lv数字
		public String lvicon; // lv图片
		public String identity_icon; // 身份认证图标
		public String user_bbtype_describe; // 宝宝期、怀孕期等描述
	}

	public class NoticeNewPraiseActData {
		public String bid;
		public String cid;
		public String content;
		public String floor;
		public String parent_cid;
		public String parent_floor;
		public String tid;
	}
}
