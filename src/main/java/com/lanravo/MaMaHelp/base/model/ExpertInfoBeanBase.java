/*
 * Data holder for one expert or doctor card. In BangInside it is built through GsonDealWith from
 * each entry's JSON text rather than by a hand-written parser, and tags and btn hold nested
 * objects of that entry.
 */
package com.lanravo.MaMaHelp.base.model;

import java.util.List;

public class ExpertInfoBeanBase {
	public String uid;// 专家or医生id
	public String name;// 专家名字
	public String face;// 头像
	public String profession;// 简介
	public String professional;// 职业
	public String section;// 科室
	public String hospital;// 医院
	/**
	 * answer_price and answer_discount_price are ints, while upper_limit and coin are strings and
	 * must be parsed before any arithmetic.
	 */
	public int answer_price;// 回答价格
	public String upper_limit;// 回答上限
	public int answer_discount_price;//回答优惠
	public int answer_method;// 回答方式
	public String intro;// 擅长
	public String type;
	public int is_famous;

	public String button_text;//按钮描述
	public int button_type;//按钮类型
	/**是否复诊（问医生用）*/
	public int is_again_diagnose;
	public String question_count_desc;
	public String coin_desc;
	/**围观币单价*/
	public String coin;
	public String coin_icon;
	public List<TagsBean> tags;
	public BtnBean btn;

	public static class TagsBean {
		public String tag_id;
		public String title;
		public String bg_hexColor;
		public String text_hexColor;
	}

	public static class BtnBean {
		public int can_answer;
		public String text_hexColor;
		public String border_hexColor;
		public String do_bg_hexColor;
		public String do_text_hexColor;
		public String submit_desc;
		public int price;
		public int is_vip;
		public String price_desc;
	}
}
