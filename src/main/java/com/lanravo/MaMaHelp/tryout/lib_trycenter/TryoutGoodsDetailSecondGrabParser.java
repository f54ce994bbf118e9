/*
 * Plain holder for the detail data of a timed goods item. It has string fields for goods, counts,
 * timing and sharing, a list of image strings, and nested lists of successful users and comments.
 * Nothing here parses or checks the values.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import java.util.ArrayList;

public class TryoutGoodsDetailSecondGrabParser {

	public String goods_id;
	public String business;
	public String title;
	public String type;
	public String fid;
	public String intro;
	public String purl;
	public String product_price;
	public String product_num;
	public String total_num;
	public String applications;
	public String status;
	public String timing;
	public String endtime;
	public String onlinetime;
	public String create_time;
	public String is_show;
	public String see;

	public String online;
	public String tutorial;
	public String report_nums;
	public String share_url;
	public String catid;
	public String tid;
	public String visible;

	// goods_img	图片形式商品来源的时候可能是一个字符串或对象
	public ArrayList<String> goods_img;
	public String goods_des_img;// goods_img 商品说明图片

	// 以上关键

	public String text_flow;

	public ArrayList<Success> success;
	public ArrayList<Comments> reply_content;
	public String reply_num;
	public ArrayList<String> status_msg;
	public String time;
	public String click_text;
	public String comment_text;
	public String see_text;
	public String spike_flow;

	/**
	 * These are inner, package-visible classes, so an enclosing instance is needed to create them.
	 * This Comments is a separate type from TryoutGoodsDetailParser.Comments despite the same
	 * fields.
	 */
	class Comments {
		public String uid;
		public String nickname;
		public String face;
		public String content;
		public String dateline;
	}

	class Success {
		public String uid;
		public String nickname;
		public String face;
		public String lv;
	}

}
