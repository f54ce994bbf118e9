package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

public class TopicDetailAttrInfoItem implements Serializable {

	/**
	 * mall 商品  
	 * mallbrand 品牌商
	 * urlappjump 调转链接
	 * trycenter_room 圈圈聊
	 * starbangbgproduct 星球 问答
	 * goods 商品,通过商品ID(goods_id)调用商品详情接口(/goods/goodsdetail )
	 */
	private static final long serialVersionUID = 1397728090206162524L;
	/**
	 * Fields for every kind share this one class. Fields not sent for an item stay null, or 0 for
	 * numeric ones.
	 */
	public String uid;
	public String cid;
	public String vid;
	public String value;
	/**
	 * Picks which group of fields below applies; the known values are listed in the comment above
	 * the serial id.
	 */
	public String mall_type;
	public String goods_id;		//商城商品id
	public String goods_name;	//商城商品名称
	public String goods_thumb;	//商品缩略图
	public String goods_price;
	public String market_price;	//商品市场价格
	public String price;		//商品价格,商品促销价格
	public String promote_price;//促销价格
	public String seckill_price;//秒杀价格
	public String starttime;	//商品促销开始时间
	public String endtime;		//商品促销结束时间
	public String is_promote;	//商品是否促销,1:是 0：否
	public String is_join;		//是否已加入收藏夹 1:是 0:否
	public long goods_endtime;
	public long goods_starttime;
	public String discount;
	// 为商品标签专用
	public String gid;
	public String url;
	//无照片设置字段
	public String link;//链接地址
	public String picture;//图片地址
	public String title;//文章标题
	// 拼团功能新增字段
	public long currtime;//当前时间
	public int grouponid;//后台拼团表自增id
	public int skill_id;//商品秒杀表自增id
	public String mallid;//mall商品id
	public String goods_amount;//拼团商品的原价
	public String goods_discount;//商品在拼团类型的折扣 如 0.6
	public String have_time;//正在拼团，距离拼团结束时间差，  用来倒计时  单位为 秒。
	public String group_text;//楼层中Banner 拼团的提示语
	//品牌商新加字段
	public int typeid;//品牌商 当typeid传100时，为品牌商非专属优惠券。
	// 圈圈聊
	public String product_id;
	// 问答
	public String trycenter_typeid;
	public String trycenter_id;
	public String nickname;
	public String video;
	public int floor;
	public String members;
	public int tid;
	public int isauto;
	public String text;

}
