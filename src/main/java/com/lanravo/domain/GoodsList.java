package com.lanravo.domain;

/**
 * tag_group活动列表
 *
 */
public class GoodsList {
	public String id;//	团购组id	
	public String title;//	团购组标题	
	public String descr;
	public String content;
	public String discount;//	打几折
	public String discount_pic;//	 打折图
	public String jump_url;//	 跳转链接
	/**
	 * Prices are Strings, so parse them before comparing or doing arithmetic.
	 */
	public String org_price;//	 原价
	public String cur_price;//	现价	
	public String tags;//	标签
	public String price_tips;//	 价格说明
	public String groupon_type;//	 商品类型
	public String grouponid;//	商品id
	public String picture;//	主图
	public String jump_button;//	说明
	public String tid;//	所属话题id
}
