/*
 * Models a topic list: top-level ret, timestamp and msg sit beside a Data object whose data_list
 * holds Topic records and whose row_count is an int. Almost every Topic field is a string,
 * including counts, flags and times, so callers must parse them; typeid and is_private are the
 * only ints. Both toString methods build debug text, and Data prints each Topic on its own line.
 */
package com.lanravo.MaMaHelp.manager.entity;

import java.io.Serializable;
import java.util.List;

public class TopicList implements Serializable {

	/**
	 * Static nested, so it can be created without a TopicList instance, unlike Data, which is an
	 * inner class.
	 */
	public static class Topic implements Serializable {

		public String id;// 主题id
		public String pid;// 主题帖子id
		public String uid;// 发布人id
		public String title;// 标题
		public String dateline;// 发布时间
		public String favorites;// 收藏数
		public String comments;// 回复数
		public String thumb;// 缩略图
		public String picture;// 图片
		public String choice;// 0默认，1加精，2置顶
		public String bid;
		public String recom;
		public String istop;// 1置顶
		public String preimage;// 预览图
		public int typeid;// 1图片 2图片+文字 3文字
		public String username;// 发帖昵称
		public String nickname;// 昵称
		public String face;// 头像
		public String bbtype;// 0孕前，1孕中，2育儿
		public String bbbirthday;// 出生时间
		public String unread;// 未读消息数
		public String isfav;// 是否是收藏
		public String authtype;// 0访客，1普通用户，2锁定用户，3被忽略用户，4审核中用户，5审核失败用户
		public String bbgender;// 性别
		public String city;// 城市
		public int is_private;// 是否是私密贴
		public String usertype;// 用户类型
		public String product_id;
		public String weight;// 排序字段
		public String is_city_activity;
		public String exposureurl;

		@Override
		public String toString() {
			return "Topic [id=" + id + ", pid=" + pid + ", uid=" + uid + ", title=" + title + ", dateline="
					+ dateline + ", favorites=" + favorites + ", comments=" + comments + ", thumb=" + thumb
					+ ", picture=" + picture + ", choice=" + choice + ", bid=" + bid + ", recom=" + recom
					+ ", istop=" + istop + ", preimage=" + preimage + ", typeid=" + typeid + ", username=" + username
					+ ", nickname=" + nickname + ", face=" + face + ", bbtype=" + bbtype + ", bbbirthday=" + bbbirthday
					+ ", unread=" + unread + ", isfav=" + isfav + ", authtype=" + authtype + ", bbgender=" + bbgender
					+ ", city=" + city + ", is_public=" + is_private + ", usertype=" + usertype + ", product_id="
					+ product_id + ", weight=" + weight + "]";
		}

	}

	public String ret;
	public long timestamp;
	public String msg;

	public Data data;

	public class Data implements Serializable {

		public int row_count;
		public List<Topic> data_list;

		/**
		 * Walks data_list in order and appends each Topic's toString after a newline, so a null
		 * data_list throws NullPointerException here.
		 */
		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer("Data [row_count=" + row_count);
			sb.append("data_list:");
			for (Topic topic : data_list) {
				sb.append('\n');

				sb.append(topic.toString());
			}

			return sb.toString();
		}

	}

}
