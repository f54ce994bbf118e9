/*
 * Serializable bag of attribute fields attached to a topic or a reply, covering ids, prices, goods
 * details, times, links, video and group data. It has no logic; TopicItem and
 * TopicDetailCommentsItem hold it in their attr_info field.
 */
package com.lanravo.MaMaHelp.base.model;

import java.io.Serializable;

public class TopicDetailAttrInfoItem implements Serializable{

	/**
	 * The fixed serialVersionUID lets serialized copies load only while it stays the same value.
	 */
	private static final long serialVersionUID = 1397728090206162524L;
	public int tid;
	public int floor;
	public String mallid;
	public String cid;
	public String product_id;
	public int skill_id;
	public int typeid;
	public int isauto;
	/**
	 * currtime, goods_starttime and goods_endtime are longs while starttime and endtime are
	 * strings, so comparing them needs a conversion.
	 */
	public long currtime;
	public String mall_type;
	public String trycenter_id;
	public String trycenter_typeid;
	public String market_price;
	public String seckill_price;
	public String goods_id;
	public String goods_name;
	public String goods_price;
	public String goods_discount;
	public String goods_thumb;
	public long goods_starttime;
	public long goods_endtime;
	public String picture;
	public String is_promote;
	public String discount;
	public String promote_price;
	public String goods_amount;
	public String price;
	public String url;
	public String gid;
	public String uid;
	public String link;
	public String text;
	public String nickname;
	public String vid;
	public String value;
	public String title;
	public int grouponid;
	public String starttime;
	public String endtime;
	public String video;
	public String group_text;
	public String members;
	public String is_join;
	public String have_time;
}
