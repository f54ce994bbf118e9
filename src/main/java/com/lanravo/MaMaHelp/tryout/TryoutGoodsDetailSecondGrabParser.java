/*
 * Plain data holder for a product-detail response. It has public String fields, string lists for
 * images and status messages, and lists of two nested record types for successful participants and
 * reply comments. It has no methods, so whatever fills it sets the public fields directly.
 */
package com.lanravo.MaMaHelp.tryout;

import java.util.ArrayList;

/**
 * 1元抢 商品详情
 */
public class TryoutGoodsDetailSecondGrabParser {

	public String business;
	public String status;
	public String timing;
	public String reply_num;
	public String text_flow;
	public String is_show;
	public String type;
	public String fid;
	public String time;
	public String share_url;
	public String applications;
	public String tutorial;

	// 产品功能图文字说明
	public String spike_flow;

	// 1元抢商品基础信息
	public String goods_id;
	public String catid;
	public String title;
	public String intro;
	public String purl;
	public String product_price;
	public String onlinetime;
	public String endtime;
	public String total_num; // 参与人数
	public String product_num; // 申请数量
	public String report_nums; // 填写报告人数
	public ArrayList<String> goods_img;
	public String create_time;
	public String click_text;
	public String comment_text;
	public String visible;
	public String see_text;
	public String see;// 小象温馨提示
	public String online;

	public String goods_des_img; // 加入成功界面的图片

	public ArrayList<String> status_msg;

	public ArrayList<Success> success;

	public ArrayList<Comments> reply_content;

	/**
	 * This is a non-static inner class, so each instance is tied to an enclosing parser object.
	 * The same holds for Comments below.
	 */
	class Success {
		public String face;
		public String lv;
		public String uid;
		public String nickname;
	}

	class Comments {
		public String content;
		public String dateline;
		public String face;
		public String nickname;
		public String uid;
	}

}
