/*
 * Plain holder for a tryout goods item's detail data. It has string fields for identity, timing,
 * flags, links, share data and display texts, plus lists of nested record types for thumbnails,
 * applicants, successful users, topics and replies. The class has no parsing or behaviour of its
 * own, and its fields are assigned by whatever code fills it.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import java.util.ArrayList;

public class TryoutGoodsDetailParser {

	public String exchange_id;
	public String id;
	public String tid;
	public String business;
	public String end_time;
	public String is_show;
	public String status;
	public String iszeroremind;
	public String type;
	public String start_time;
	public String is_remind;
	public String timestamp;
	public String goods_name;
	public String goods_id;
	public String goods_sub_name;
	public String goods_des_img;
	public String goods_link;
	public String goods_price;
	// 以上关键

	// *goods_thumb	图片形式商品来源的时候可能是一个字符串或对象
	public ArrayList<GoodsThumb> goods_thumb;
	// *apply_list	条目申请的列表 一旦为空就不显示申请列表
	public ArrayList<Apply> apply_list;
	// *successUsers	成功申请代领人
	public ArrayList<SuccessUsers> successUsers;
	// *text_flow	买之前的产品流程editor形式
	public String text_flow;
	//以下无关
	public String amount;
	public String apply_nums;
	public String about;
	public String h5url;
	public String reply_num;
	public String topic_number;

	// 点击 成为好友的页面
	public String click_text;
	// 提交成功的页面
	public String apply_flow;
	// 评论提示文字
	public String comment_text;
	// 查看全部领取记录
	public String see_text;

	// 活动结束后
	public ArrayList<Topic> topic;
	/**
	 * Reply entries use the nested Comments type, which code outside the package can also name.
	 */
	public ArrayList<Comments> reply_content;
	// 查看更多
	public String see;
	public String remain;
	public String share_url;
	public String share_icon;
	public String share_text;
	public ArrayList<String> status_msg;
	public String isneedbuy;
	public String btn_text;

	/**
	 * The nested record classes are inner, not static, so creating one needs an enclosing
	 * TryoutGoodsDetailParser instance. Only Comments is public; the rest are visible just within
	 * this package.
	 */
	class SuccessUsers {
		public String uid;
		public String face;
	}

	class Topic {
		public String id;
		public String uid;
		public String nickname;
		public String face;
		public String picture;
		public String title;
		public String content;
		public String bbtype;
		public String dateline;
		public String comments;
		public String bbbirthday;
	}

	class GoodsThumb {
		public String picture;
		public String thumb;

	}

	public class Comments {
		public String uid;
		public String nickname;
		public String face;
		public String content;
		public String dateline;
	}

	class Apply {
		public String uid;
		public String face;
		public String lv;
		public String nickname;
		public String declaration;
	}

	class EndSucc {
		public String uid;
		public String face;
	}

}
