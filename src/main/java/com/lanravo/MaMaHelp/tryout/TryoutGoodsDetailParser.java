package com.lanravo.MaMaHelp.tryout;

import java.util.ArrayList;

/**
 * Plain holder for one trial goods detail. Every value, including status codes, timestamps and
 * counts, is kept as a String, so callers compare codes as text and parse numbers themselves.
 */
public class TryoutGoodsDetailParser {


	public String id;//活动 id
	/**
	 * Codes 3 and 9 both mean delisted, so a check for a delisted activity has to test both.
	 */
	public String status;//活动状态：1审批中;2正常开始;3已下架,4未开始;5试用中;6试用结束;7公示中;8公示结束;9已下架	
	public String is_show;//1-活动显示; 2-将倒时 ; 3-活动结束 ;4-活动未开始
	public String timestamp;//系统当前时间
	public String goods_id;//商品 id
	public String tid;//试用主题贴 id
	public String goods_name;//商品名称
	public String goods_sub_name;//商品副标题
	public String goods_des_img;//商品详情介绍图片
	public String goods_link;//试用活动商品连接
	public String goods_price;//商品价格
	/**
	 * Start and end times are text, so parse them with Long.parseLong before comparing them with
	 * timestamp.
	 */
	public String start_time;//申请开始时间戳
	public String end_time;//申请结束时间戳
	public String amount;//可申请数量
	public String apply_nums;//申请人数
	public String topic_number;//参与人数
	public String apply_flow;//申请流程链接
	public String see;//小象温馨提示
	public String see_text;//温馨提示文案
	public String share_url;//分享微信 url
	public String h5url;//商品图文详情页地址 url
	public String isneedbuy;//	是否需要购买 （test 测试字段）
	public String iszeroremind;//	剩0时提醒 （test 测试字段）
	public String is_remind;//是否已经提醒过
	public String about;
	
	public ArrayList<String> status_msg;//申请按钮显示文字
	public String business;//商家产品反馈
	public String click_text;//使用体验
	public String comment_text;//用户点评
	public String type;//反馈 type
	
	public String reply_num;//回复数
	public String text_flow;//申请流程文字
	
	public ArrayList<GoodsThumb> goods_thumb;
	
	
	public ArrayList<SuccessUsers> successUsers;//申请成功的用户
	
	public ArrayList<Apply> apply_list;//申请用户列表
	
	public ArrayList<Topic> topic;
	
	public ArrayList<Comments> reply_content;//回复列表
	
	
	
	
	/**
	 * The nested types are non-static inner classes, so each instance holds a reference to an
	 * enclosing TryoutGoodsDetailParser.
	 */
	class GoodsThumb{
		public String picture;
		public String thumb;
	}
	
	class Apply{
		public String lv;
		public String face;
		public String uid;
		public String nickname;
		public String declaration;
	}
	
	class Topic{
		public String face;
		public String bbtype;
		public String bbbirthday;
		public String uid;
		public String nickname;
		public String picture;
		public String content;
		public String comments;
		public String id;
		public String title;
		public String dateline;
	}
	
	
	
	class Comments{
		
		public String face;
		public String uid;
		public String nickname;
		public String content;	    
		public String dateline;
		
	}
	
	class SuccessUsers{
		public String face;
		public String uid;
	}
		
	class EndSucc{
		public String face;
		public String uid;
	}
	
}
